/*
 * Writes messages to logcat at info level under the tag LogHelp, and logs a null message as
 * "null".
 */
package com.fennenex.dudu.utils;

import android.util.Log;

/**
 * 支付及订单流程的调试日志.
 */
public class LogHelp {

	private static final String TAG = "LogHelp";

	public static void writeLog(String msg) {
		Log.i(TAG, msg == null ? "null" : msg);
	}
}
