/*
 * Reads and writes strings in one private SharedPreferences file used by IM.
 */
package lib.wuba.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 的 SharedPreferences 读写
 */
public class PreferenceUtil {

    private static final String PREFERENCE_NAME = "jzim_preference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有时返回 ""
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void WriteString(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is saved,
        // unlike apply.
        getPreferences(context).edit().putString(key, value).commit();
    }
}
