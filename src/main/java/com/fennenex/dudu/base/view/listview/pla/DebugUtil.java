/*
 * Static helpers write messages to Android's log under one shared tag, but only when the debug
 * switch below is on.
 */
package com.fennenex.dudu.base.view.listview.pla;

import android.util.Log;

public class DebugUtil {
	private static final String TAG = "PLA";
	/**
	 * While this stays false, all three helpers do nothing; set it true to see their output in
	 * logcat.
	 */
	private static final boolean DEBUG = false;

	public static void LogError(String msg) {
		if (DEBUG) {
			Log.e(TAG, msg);
		}
	}

	public static void LogDebug(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}
}
