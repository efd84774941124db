/*
 * Stand-in for Umeng analytics' MobclickAgent. The served jar (com.umeng.sdk:analytics 7.5.3 with its
 * common jar) fails bytecode verification when Robolectric loads it, and it would report to Umeng's
 * servers. Nothing leaves the device: events and errors are counted in SharedPreferences
 * "umeng_events", as the older agent stand-in com.umeng.a.f does; page resume/pause is counted too.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.a.f;

public class MobclickAgent {

	public static void onResume(Context context) {
		f.a(context, "resume");
	}

	public static void onPause(Context context) {
		f.a(context, "pause");
	}

	public static void onEvent(Context context, String eventId) {
		f.a(context, eventId);
	}

	public static void reportError(Context context, Throwable error) {
		f.a(context, "error");
	}
}
