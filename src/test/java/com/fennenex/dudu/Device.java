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

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the tests and the start command: free storage, pictures in its media store, its gallery, crop
 * app and camera, other apps (the share apps coming to the front), the app in front, and the pushes it is sent.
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

	/**
	 * The device's gallery and crop apps, answering a screen that asks them for a result as a user would: the gallery
	 * gives the newest picture of the media store, the crop app that picture cut to the asked aspect and size, in
	 * "data". Null for a request that no app here takes.
	 */
	public static Intent answer(Application app, Intent request) throws Exception {
		android.net.Uri images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if (Intent.ACTION_PICK.equals(request.getAction())
				&& (images.equals(request.getData()) || String.valueOf(request.getType()).startsWith("image/"))) {
			android.database.Cursor newest = app.getContentResolver().query(images, new String[] {"_id"}, null, null, null);
			try {
				return newest.moveToFirst() ? new Intent().setData(android.content.ContentUris.withAppendedId(images, newest.getLong(0))) : null;
			} finally {
				newest.close();
			}
		}
		if ("com.android.camera.action.CROP".equals(request.getAction()) && request.getData() != null) {
			android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeStream(
					app.getContentResolver().openInputStream(request.getData()));
			int across = request.getIntExtra("aspectX", picture.getWidth()), down = request.getIntExtra("aspectY", picture.getHeight());
			int width = Math.min(picture.getWidth(), picture.getHeight() * across / down), height = width * down / across;
			android.graphics.Bitmap cut = android.graphics.Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
					(picture.getHeight() - height) / 2, width, height);
			return new Intent().putExtra("data", android.graphics.Bitmap.createScaledBitmap(cut,
					request.getIntExtra("outputX", width), request.getIntExtra("outputY", height), true));
		}
		return null;
	}

	/** The camera filming a code that holds this text: the screen's preview surfaces come up and the code is read. */
	public static void scan(Activity screen, String text) throws Exception {
		java.util.List<android.view.View> views = new java.util.ArrayList<android.view.View>();
		views.add(screen.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof android.view.ViewGroup) {
				for (int c = 0; c < ((android.view.ViewGroup) views.get(i)).getChildCount(); c++) {
					views.add(((android.view.ViewGroup) views.get(i)).getChildAt(c));
				}
			}
			if (views.get(i) instanceof android.view.SurfaceView) {
				android.view.SurfaceView preview = (android.view.SurfaceView) views.get(i);
				for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
					callback.surfaceCreated(preview.getHolder());
				}
			}
		}
		android.os.Handler decoder = (android.os.Handler) screen.getClass().getMethod("getHandler").invoke(screen);
		decoder.obtainMessage(com.fennenex.dudu.zxing.decoding.CaptureHandler.DECODE_SUCCEEDED, new com.google.zxing.Result(text, null, null, com.google.zxing.BarcodeFormat.QR_CODE)).sendToTarget();
	}

	/**
	 * A share app of the device (an intent to its package, see Host.next) comes to the front: the screen that handed it
	 * the share goes behind it (paused, stopped). Returns the screen's start of that app, with its request code (-1
	 * when it asked for no result).
	 */
	public static ShadowActivity.IntentForResult toShareApp(ActivityController<? extends Activity> screen, Intent shareApp) {
		ShadowActivity.IntentForResult request;
		do {
			request = shadowOf(screen.get()).getNextStartedActivityForResult();
		} while (request != null && !request.intent.filterEquals(shareApp));
		screen.pause().stop();
		return request;
	}

	/**
	 * The user comes back from the share app to the screen on top (restarted, resumed), with the app's answer when the
	 * screen is the one that handed it the share (shareApp is its intent, else null): QQ answers its request for a result
	 * with RESULT_OK; Weibo sends the screen a new intent with the share's result (errCode 0, shared) and the
	 * request's transaction; WeChat answers a share to an entry screen that this app does not have, so nothing.
	 */
	public static void backFromShareApp(ActivityController<? extends Activity> screen, Intent shareApp,
			ShadowActivity.IntentForResult request) {
		screen.restart();
		if (shareApp != null && request != null && request.requestCode >= 0) {
			shadowOf(screen.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
		} else if (shareApp != null && "com.sina.weibo".equals(shareApp.getPackage())) {
			screen.newIntent(new Intent().putExtra("errCode", 0)
					.putExtra("transaction", shareApp.getStringExtra("transaction")));
		}
		screen.resume();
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
