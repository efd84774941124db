/*
 * Reads string values of manifest meta-data entries for the application itself or for a given
 * receiver, service or activity class. Each method asks the package manager with GET_META_DATA
 * through MyApplication.APP_CTX and returns "" when the component is not found or declares no
 * meta-data. When the bundle exists but the key is missing or holds a non-string value,
 * Bundle.getString yields null instead.
 */
package com.fennenex.dudu.base.util;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;

import com.fennenex.dudu.application.MyApplication;

public class MetaDataUtil {
    /**
     * 获取包下 Application 中 Meta-data 值
     */
    public static String readMetaDataFromApplication(String name) {
        String metaData = "";
        try {
            ApplicationInfo appInfo = MyApplication.APP_CTX.getPackageManager()
                    .getApplicationInfo(MyApplication.APP_CTX.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when no meta-data entries are declared, which leaves "".
            if (appInfo.metaData != null) {
                // getString returns null for a missing key or for a value the manifest stored as a
                // number or boolean.
                metaData = appInfo.metaData.getString(name);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * 获取包下 broadcast 中 Meta-data 值
     */
    public static String readMetaDataFromBroadCast(String name, Class<?> clazz) {
        String metaData = "";
        try {
            // The class must be declared as a receiver of this package, otherwise
            // NameNotFoundException is caught and "" is returned.
            ComponentName cn = new ComponentName(MyApplication.APP_CTX, clazz);
            ActivityInfo info = MyApplication.APP_CTX.getPackageManager().getReceiverInfo(cn,
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData.getString(name);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * 获取包下 service 中 Meta-data 值
     */
    public static String readMetaDataFromService(String name, Class<?> clazz) {
        String metaData = "";
        try {
            // The class must be declared as a service of this package, otherwise
            // NameNotFoundException is caught and "" is returned.
            ComponentName cn = new ComponentName(MyApplication.APP_CTX, clazz);
            ServiceInfo info = MyApplication.APP_CTX.getPackageManager().getServiceInfo(cn,
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData.getString(name);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * 获取包下 activity 中 Meta-data 值
     */
    public static String readMetaDataFromActivity(String name, Class<?> clazz) {
        // The ComponentName is built before the try; only NameNotFoundException from the lookup is
        // caught.
        ComponentName cn = new ComponentName(MyApplication.APP_CTX, clazz);
        String metaData = "";
        try {
            ActivityInfo info = MyApplication.APP_CTX.getPackageManager().getActivityInfo(cn,
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData.getString(name);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }
}
