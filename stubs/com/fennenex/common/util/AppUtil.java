// Stand-in for the maker's absent common library com.fennenex.common.util.AppUtil: the one member
// AtyHomeTab calls, reading the installed version name.
package com.fennenex.common.util;

import android.content.Context;

public class AppUtil {

    /**
     * Version name of the running app, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
