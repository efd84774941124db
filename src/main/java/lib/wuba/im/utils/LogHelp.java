/*
 * Writes debug-level Logcat lines under one tag; a null message is logged as "null".
 */
package lib.wuba.im.utils;

import android.util.Log;

/**
 * IM 日志
 */
public class LogHelp {

    private static final String TAG = "JZIM";

    public static void writeLog(String msg) {
        Log.d(TAG, "" + msg);
    }
}
