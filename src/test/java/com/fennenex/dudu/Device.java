package com.fennenex.dudu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;

import com.fennenex.dudu.receiver.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the tests and the start command: free storage, pictures in its media store, other apps, the
 * app in front, and the pushes it is sent.
 */
public class Device {

	/** 4 GB of storage with 1 GB free, inside and outside; called before the application starts. */
	public static void freeStorage() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
	}

	/** The app's task is the one in front, with this screen on top, and the screen is on. */
	public static void inFront(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		task.baseActivity = activity.getComponentName();
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);
	}

	/** A message of the app's own push (-Dpush=JSON): handed to its receiver as message_result. */
	public static void push(Context context, String message) {
		context.sendBroadcast(new Intent(context, PushMessageReceiver.class).putExtra("message_result", message));
	}

	/** A Xiaomi push notification that the user taps (-Dmipush=JSON), delivered by the Xiaomi push service. */
	public static void miPush(Context context, String message) {
		MiPushClient.deliver(context, message, "clicked");
	}

	/** Puts the pictures of {@link MediaStoreOnDevice} in the device's media store, readable by their content URIs. */
	public static void pictures(Application app) {
		MediaStoreOnDevice media = org.robolectric.Robolectric.setupContentProvider(MediaStoreOnDevice.class, "media");
		for (int i = 1; i <= media.pictures.length; i++) {
			final java.io.File picture = media.pictures[i - 1];
			shadowOf(app.getContentResolver()).registerInputStreamSupplier(android.content.ContentUris.withAppendedId(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i), () -> {
						try {
							return new java.io.FileInputStream(picture);
						} catch (java.io.FileNotFoundException e) {
							throw new IllegalStateException(e);
						}
					});
		}
	}

	/** Installs another app on the device (a share or pay app the app looks for), by its package name. */
	public static void install(Application app, String packageName) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = packageName;
		info.versionCode = 30;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

}
