/*
 * Stand-in for the old Umeng analytics agent under its obfuscated name (com.umeng.a.f), which no
 * registry serves (the served analytics jar is the later MobclickAgent, which would send to
 * Umeng's servers). Nothing leaves the device: a(context, eventId) counts the event in
 * SharedPreferences "umeng_events"; b(context, key) gives an online parameter, which here is the
 * system property umeng.online.<key> (e.g. -Dumeng.online.latest_version=9.9), "" when unset;
 * c(context) would fetch the online parameters and has nothing to fetch.
 */
package com.umeng.a;

import android.content.Context;
import android.content.SharedPreferences;

public class f {

	public static void a(Context context, String eventId) {
		if (context == null || eventId == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences("umeng_events", Context.MODE_PRIVATE);
		prefs.edit().putInt(eventId, prefs.getInt(eventId, 0) + 1).commit();
	}

	public static String b(Context context, String key) {
		String value = System.getProperty("umeng.online." + key);
		return value == null ? "" : value;
	}

	public static void c(Context context) {
	}
}
