package com.ralsario.platform.logcollector.androidsdk.util;

import android.util.Log;

/**
 * 日志收集器自身的日志输出
 */
public class LCLog {

    private static final String PREFIX = "LogCollector-";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }
}
