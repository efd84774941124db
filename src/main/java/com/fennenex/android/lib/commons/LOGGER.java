/*
 * Wraps android.util.Log. Debug and info output depend on the mutable static IS_OUTPUT switch,
 * while error output is always written. Prefixing "" turns a null message into the text "null"
 * instead of passing null to Log.
 */
package com.fennenex.android.lib.commons;

import android.util.Log;

/**
 * 日志输出，统一经过这里以便开关
 */
public class LOGGER {

	/**
	 * 是否输出调试日志
	 */
	public static boolean IS_OUTPUT = true;

	public static void d(String tag, String msg) {
		if (IS_OUTPUT) {
			Log.d(tag, "" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (IS_OUTPUT) {
			Log.i(tag, "" + msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, "" + msg, tr);
	}
}
