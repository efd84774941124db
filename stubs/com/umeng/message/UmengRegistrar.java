/*
 * Stand-in for the Umeng push SDK (com.umeng.message): the served AAR (umsdk:push) lacks
 * UmengRegistrar and carries native code, so this package stands in. There is no push server:
 * enable() makes a registration id once, keeps it locally (SharedPreferences "umeng_push_stand_in")
 * and reports it to the callback on the main thread.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	/** The registration id made by PushAgent.enable, or "" before that. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
	}
}
