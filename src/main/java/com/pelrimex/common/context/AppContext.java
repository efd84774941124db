/*
 * Holds process-wide static state that the app shares: screen scaling ratios, the current
 * Activity, network state, and lazily cached values such as storage paths, the device identifier
 * and the version name. Most lookups need activeActivity to be set first; while it is null, the
 * path and device-id getters return null without caching anything. getAppDataPath and
 * getAppTmpPath start from an app-private directory, then prefer a package-named folder under the
 * external storage root that getAppSdPath finds. Each result is cached per mode in mapPaths.
 * Cached values are never cleared here, so the first successful result is kept.
 */
package com.pelrimex.common.context;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelrimex.common.utils.StringUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 
 * 应用程序上下文基础类
 * 
 * 
 */
public class AppContext {
    /** 标识该程序是否上报过启动统计参数 */
    public static boolean startupReported = false;
    /** 窗口宽度的倍数比 */
    public static float widthRate = -1f;
    /** 窗口高度的倍数比 */
    public static float heightRate = -1f;
    /** 长度与标准长度的比例 */
    public static float dencityRate = -1f;
    /** 当前显示窗口 */
    public static Activity activeActivity = null;
    /** 网络状态 */
    public static Constants.NetWork networkState = Constants.NetWork.Unknown;
    /** 最后一次更新应用配置的时间 */
    public static long lastUpdateAdsPic = -1;

    /** 应用程序SD卡路劲 */
    private static String appSdPath = null;
    /** 标识是否显示广告，主要针对第三方Apk */
    private static boolean adsEnabled = true;
    /** 设备唯一ID */
    private static String Mc_String_DeviceId = null;
    /** 所有具体的路径集合 */
    private final static HashMap<String, String> mapPaths = new HashMap<String, String>();
    /** 程序版本名称 */
    private static String version = null;

    /** 应用数据存放路径 */
    private final static String Mc_String_DataPath = "PelrimexData";
    /** 应用临时文件存放路劲 */
    private final static String Mc_String_TempPath = "PelrimexTemp";

    /**
     * 获取应用程序数据存放路径 (路径中已经包含应用程序名)
     * 
     * @param b_IsForInternal
     *            为true时使用应用内部目录，否则优先使用SD卡目录
     * @return
     */
    public static String getAppDataPath(boolean... b_IsForInternal) {
        // The varargs flag lets callers omit the argument. Only a first element of true selects
        // internal mode, so no argument, an empty array or false all mean external storage is
        // preferred.
        boolean b_Internal = false;
        if (null != b_IsForInternal && b_IsForInternal.length > 0
                && b_IsForInternal[0])
            b_Internal = b_IsForInternal[0];

        String str_appPath = null;
        // The cache key joins the folder name with the flag, e.g. "PelrimexDatatrue" or
        // "PelrimexDatafalse", so each mode keeps its own cached path.
        if (mapPaths.containsKey(Mc_String_DataPath + b_Internal))
            str_appPath = mapPaths.get(Mc_String_DataPath + b_Internal);
        else {
            // Nothing is cached on this early return, so a later call made after activeActivity is
            // set still computes the path.
            if (null == activeActivity)
                return null;
            // The private directory is resolved first as the fallback; Context.getDir creates it
            // if it does not exist.
            str_appPath = activeActivity.getApplication()
                    .getDir(Mc_String_DataPath, Context.MODE_PRIVATE)
                    .getAbsolutePath();
            // The trailing separator lets callers append a file name directly to the internal
            // path.
            if (!str_appPath.endsWith(File.separator))
                str_appPath += File.separator;

            if (b_Internal)
                mapPaths.put(Mc_String_DataPath + b_Internal, str_appPath + "");
            else {
                // When an external root is found, the result is that root joined with the package
                // name and "PelrimexData" through StringUtils.contactForPath; otherwise the
                // internal path is kept.
                String str_Data_Path = getAppSdPath();
                if (null != str_Data_Path)
                    str_appPath = StringUtils.contactForPath(str_Data_Path,
                            activeActivity.getPackageName(),
                            Mc_String_DataPath);

                // The internal fallback is also cached under the "false" key, so if external
                // storage appears later, this mode keeps returning the internal path.
                mapPaths.put(Mc_String_DataPath + b_Internal, str_appPath + "");
            }
        }

        return str_appPath;
    }

    /**
     * 获取应用程序数据临时文件存放路径
     * 
     * @param b_IsForInternal
     *            为true时使用应用内部目录，否则优先使用SD卡目录
     * @return
     */
    public static String getAppTmpPath(boolean... b_IsForInternal) {
        // Follows the same steps as getAppDataPath but uses the "PelrimexTemp" folder, with cache
        // keys "PelrimexTemptrue" and "PelrimexTempfalse".
        boolean b_Internal = false;
        if (null != b_IsForInternal && b_IsForInternal.length > 0
                && b_IsForInternal[0])
            b_Internal = b_IsForInternal[0];

        String str_appPath = null;
        if (mapPaths.containsKey(Mc_String_TempPath + b_Internal))
            str_appPath = mapPaths.get(Mc_String_TempPath + b_Internal);
        else {
            if (null == activeActivity)
                return null;
            str_appPath = activeActivity.getApplication()
                    .getDir(Mc_String_TempPath, Context.MODE_PRIVATE)
                    .getAbsolutePath();
            if (!str_appPath.endsWith(File.separator))
                str_appPath += File.separator;

            if (b_Internal)
                mapPaths.put(Mc_String_TempPath + b_Internal, str_appPath + "");
            else {
                String str_Data_Path = getAppSdPath();
                if (null != str_Data_Path)
                    str_appPath = StringUtils.contactForPath(str_Data_Path,
                            activeActivity.getPackageName(),
                            Mc_String_TempPath);

                // As with the data path, whichever path was chosen, external or internal fallback,
                // stays cached for the non-internal mode.
                mapPaths.put(Mc_String_TempPath + b_Internal, str_appPath + "");
            }
        }

        return str_appPath;
    }

    /**
     * 获取SD卡根路径（不可用时返回null）
     * 
     * @return
     */
    public static String getAppSdPath() {
        // A cached root is returned at once; otherwise the mounted state of external storage
        // decides the first candidate.
        String str_sdPath = null;
        if (null != appSdPath)
            str_sdPath = appSdPath;
        else {
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                str_sdPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                // The cached copy gets a trailing separator but the local value does not, so the
                // first call may return "/x" while later calls return "/x/".
                appSdPath = str_sdPath;
                if (!appSdPath.endsWith(File.separator))
                    appSdPath += File.separator;
            } else
                str_sdPath = null;

            // When storage is not mounted, a fixed legacy mount point is used only if it is writable.
            if (null == str_sdPath && new File("/mnt/sdcard/").canWrite())
                str_sdPath = "/mnt/sdcard/";

            // A candidate that does not exist on disk gives null, so callers fall back to internal
            // storage.
            str_sdPath = str_sdPath != null && new File(str_sdPath).exists() ? str_sdPath : null;
            if (null != str_sdPath)
                appSdPath = str_sdPath;
        }

        return str_sdPath;
    }

    /**
     * 网络是否正常
     * 
     * @return
     */
    public static boolean isNetworkOk() {
        // Only the Ok state counts; None and Unknown both give false.
        return networkState == Constants.NetWork.Ok;
    }

    /**
     * 是否允许开启广告
     * 
     * @return
     */
    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    /**
     * 设置是否允许开启广告
     * 
     * @param adsEnabled
     */
    public static void setAdsEnabled(boolean adsEnabled) {
        AppContext.adsEnabled = adsEnabled;
    }

    /**
     * 获取设备唯一标识 (获取不到的时候使用Android_ID代替)
     * 
     * @return
     */
    public static String getDeviceIMEI() {
        // The identifier is fetched once and then served from the static field.
        if (null != Mc_String_DeviceId)
            return Mc_String_DeviceId;

        if (null == activeActivity)
            return null;
        TelephonyManager telephonyManager = (TelephonyManager) activeActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null, for example on a device without telephony, which triggers
        // the ANDROID_ID fallback below.
        Mc_String_DeviceId = telephonyManager.getDeviceId();

        if (null == Mc_String_DeviceId)
            Mc_String_DeviceId = Settings.Secure.getString(
                    activeActivity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        return Mc_String_DeviceId;
    }

    /**
     * 获取应用程序版本
     * 
     * @return
     */
    public static String getAppVersionName() {
        // The version name is looked up once; if the package lookup fails, the fixed "4.5" is
        // stored and returned from then on.
        if (null == version) {
            try {
                version = activeActivity.getPackageManager().getPackageInfo(
                        activeActivity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                /**
                 * TODO：此处需要确定一个版本号码 或者 调用检测版本更新之后 升级版本号码。
                 */
                version = "4.5";
            }
        }
        return version;
    }

    /**
     * 获得VersionCode
     * 
     * @return
     */
    public static int getAppVersionCode() {
        // Unlike the version name, the code is queried on every call, and 0 is returned when the
        // package lookup fails.
        int versionCode = 0;
        try {
            versionCode = activeActivity.getPackageManager().getPackageInfo(
                    activeActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

}
