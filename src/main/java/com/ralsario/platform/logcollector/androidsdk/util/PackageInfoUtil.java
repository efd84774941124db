/*
 * Looks up the host app's own package information through PackageManager, using the context's
 * package name, and exposes its version name. A null context or a failed lookup yields null rather
 * than an exception.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**  
* 应用包信息工具类
* @标题 ：LogCollector
*/
public class PackageInfoUtil {

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        if (context == null) {
            return pi;
        }
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = getPackageName(context);
            // Flags 0 requests only the basic package data, which includes versionName.
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    public static String getPackageVersion(Context context) {
        String version = null;
        if (context == null) {
            return version;
        }
        try {
            PackageInfo info = getPackageInfo(context);
            if (info != null) {
                version = info.versionName;
            }
        } catch (Throwable tr) {
            // Null comes back for a null context or missing package info; "0.0.0" comes back only
            // when something throws during the lookup.
            version = "0.0.0";
        }
        return version;
    }

}
