/*
 * Stand-in for the Umeng push SDK (com.umeng.message): the served AAR (umsdk:push) lacks
 * UmengRegistrar and carries native code, so this package stands in. There is no push server:
 * enable() makes a registration id once, keeps it locally (SharedPreferences "umeng_push_stand_in")
 * and reports it to the callback on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

	static final String PREFS = "umeng_push_stand_in";

	private static PushAgent instance;

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void enable(final IUmengRegisterCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", "");
		if (id.length() == 0) {
			id = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
		}
		prefs.edit().putString("registration_id", id).putBoolean("enabled", true).commit();
		final String registrationId = id;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(registrationId);
				}
			});
		}
	}

	public boolean isEnabled() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", false);
	}
}
