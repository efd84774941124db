package com.fennenex.dudu.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 计时: marks the start of a named step (e.g. the welcome screen) and logs it.
 */
public class StopWatch {

	private static final String TAG = "StopWatch";

	private static final Map<String, Long> starts = new HashMap<String, Long>();

	public static synchronized void begin(String name) {
		long now = SystemClock.elapsedRealtime();
		starts.put(name, now);
		Log.d(TAG, name + " begin at " + now);
	}
}
