package com.fennenex.dudu;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.fennenex.dudu.utils.UserUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the tests and the start command: the stand-in server, Wi-Fi, a signed-in device, and time passing. */
public class Host {

	/**
	 * Starts the stand-in server and puts the device on Wi-Fi, with free storage (before a lazily made application),
	 * alarms that go off as time passes, and a media player that plays any sound it is given (each lasts 0.2 s).
	 */
	public static Application start() throws Exception {
		StandInServer.start();
		Device.freeStorage();
		org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true);
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
		// The main looper's queue is emptied between tests, but EventBus, a static that outlives a test, still counts
		// its main-thread message as queued and would queue no other, so no later event reached the main thread.
		java.lang.reflect.Field poster = de.greenrobot.event.EventBus.class.getDeclaredField("mainThreadPoster");
		poster.setAccessible(true);
		java.lang.reflect.Field active = poster.getType().getDeclaredField("handlerActive");
		active.setAccessible(true);
		active.set(poster.get(de.greenrobot.event.EventBus.getDefault()), false);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		return app;
	}

	/**
	 * Makes the device one on which the user with that phone signed in before: the state that the phone login keeps
	 * in UserUtils, for a user that the stand-in server knows.
	 */
	public static JSONObject signIn(String phone) throws Exception {
		JSONObject user = StandInServer.start().users.byPhone.get(phone);
		if (user == null) {
			throw new IllegalArgumentException("the stand-in server knows no user " + phone + ": "
					+ StandInServer.start().users.byPhone.keySet());
		}
		UserUtils users = UserUtils.getInstance();
		users.SetUerid(user.getString("uid"));
		users.SetUerPhone(phone);
		users.setToken(user.getString("token"));
		users.setUidmi(user.getString("uidmi"));
		users.setEaseChatId(user.getString("easemob"));
		users.setIsMember(user.optBoolean("member"));
		return user;
	}

	/**
	 * Lets the main looper (its clock with real time), the network and the services the app starts run until the
	 * app starts an activity of its own or hands a share to another app of the device (a SEND intent to that app's
	 * package); null when it starts none within the given time.
	 */
	public static Intent next(Application app, long millis) throws Exception {
		return next(app, millis, false);
	}

	/**
	 * As {@link #next(Application, long)}, but returns null as soon as the app is quiet: no request to the stand-in
	 * server for a second and nothing due on the main looper within three seconds.
	 */
	public static Intent settle(Application app, long millis) throws Exception {
		return next(app, millis, true);
	}

	private static Intent next(Application app, long millis, boolean untilQuiet) throws Exception {
		long end = System.currentTimeMillis() + millis;
		StandInServer server = StandInServer.start();
		int seen = -1;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null && service.getComponent() != null) {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(type, service).create().startCommand(0, 1);
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
				if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
					next.setClassName(app, info.activityInfo.name);
				} else if (Intent.ACTION_SEND.equals(next.getAction()) && next.getPackage() != null
						&& !app.getPackageName().equals(next.getPackage())) {
					return next; // another app of the device comes to the front with a share
				} else if (!android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
					System.out.println("-- 交给系统 " + next);
				}
			}
			if (next != null && next.getComponent() != null) {
				return next;
			}
			if (server.requests.size() != seen || server.busy.get() > 0) {
				seen = server.requests.size();
				quietSince = System.currentTimeMillis();
			}
			long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
			if (untilQuiet && System.currentTimeMillis() - quietSince > 1000
					&& (due == 0 || due - SystemClock.uptimeMillis() > 3000)) {
				return null;
			}
			Thread.sleep(100);
		}
		return null;
	}
}
