/*
 * Static helpers that read device facts: screen width and height in pixels from the application
 * context's display metrics, the model and OS release strings from Build, and the telephony device
 * ID. Each method that takes a context returns 0 or null instead of throwing when the context is
 * null.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class MobileInfoUtil {

    /**
     * Returns 0 for a null context; getHeight below follows the same pattern.
     */
    public static int getWidth(Context context) {
        int width = 0;
        if (null != context) {
            Resources resources = context.getApplicationContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            width = dm.widthPixels;
        }
        return width;
    }

    public static int getHeight(Context context) {
        int height = 0;
        if (null != context) {
            Resources resources = context.getApplicationContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            height = dm.heightPixels;
        }
        return height;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
    * 获取设备唯一识别码
    * @param context
    * @return
    */
    public static String getImei(Context context) {
        // Stays null when the context is null or the telephony service is unavailable; otherwise
        // it is whatever getDeviceId returns.
        String imei = null;
        if (null != context) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                imei = tm.getDeviceId();
            }
        }
        return imei;
    }

}
