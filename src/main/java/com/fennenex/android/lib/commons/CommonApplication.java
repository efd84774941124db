/*
 * Collects process-wide facts at startup into public static fields: a channel id read from a
 * bundled asset, the current process name, a random log session id, the package name, the data
 * directory and a version string. onCreate(Context) fills them in a fixed order and ends with
 * initLogInfo, which copies sVersion and device details into the shared sLogInfo object. The
 * channel, session and version reads fall back to fixed values when they throw. Until onCreate
 * runs, the string fields hold their defaults.
 */
package com.fennenex.android.lib.commons;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.fennenex.android.lib.network.NetUtils;

import java.io.InputStream;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

/**
 * 进行一些公共的初始化
 *
 */
public class CommonApplication {

    private static final String TAG = CommonApplication.class.getSimpleName();
    /**
     * 版本号
     */
    public static String sVersion = "";
    /**
     * 渠道号
     */
    public static String sChannelId = "";
    /**
     * 日志信息
     */
    public static SystemLogInfo sLogInfo = new SystemLogInfo();

    /**
     * 包名
     */
    public static String sPackageName;

    public static String sProcessName;

    /**
     * 应用数据目录
     */
    public static String sDatadir;

    /**
     * log session
     */
    public static String sLogSession;

    public static void onCreate(Context context) {
        // 读取渠道信息
        try {
            // The channel id comes only from this bundled asset path.
            InputStream in = context.getResources().getAssets()
                    .open("wuba_channel/channel");
            try {
                // available() is taken as the whole asset size, and one read() fills the buffer
                // before the bytes are decoded as UTF-8.
                int size = in.available();
                // Read the entire asset into a local byte buffer.
                byte[] buff = new byte[size];
                in.read(buff);
                sChannelId = EncodingUtils.getString(buff, "UTF-8");
            } finally {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            // Any exception from opening, reading or decoding the channel asset leaves -2 as the
            // channel id.
            sChannelId = "-2";
        }
        // 获取当前进程名
        sProcessName = getCurProcessName(context);
        try {
            sLogSession = UUID.randomUUID().toString();
        } catch (Exception e) {
            sLogSession = "";
            LOGGER.e(TAG, e.getMessage(), e);
        }
        sPackageName = context.getPackageName();
        sDatadir = context.getApplicationInfo().dataDir;
        try {
            sVersion = DeviceInfoUtils.getVersionString(context);
        } catch (Exception e) {
            sVersion = "1.0.0";
        }
        // Runs last because it copies sVersion, which is assigned just above.
        initLogInfo(context);
    }

    /**
     * 获取当前进程名
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the entry whose pid equals this process's pid. If no
        // entry matches, it returns null, so sProcessName can be null.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                LOGGER.d("ml", appProcess.processName);
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 初始化日志相关信息
     */
    private static void initLogInfo(Context context) {
        // Reads the static sVersion, so a call before onCreate assigns it would record the empty
        // default.
        sLogInfo.setVersion(sVersion);
        sLogInfo.setAsm(Build.MODEL);
        sLogInfo.setAsv(Build.VERSION.RELEASE);
        sLogInfo.setAf(LibConstant.AF);
        sLogInfo.setAbt(NetUtils.getConnectionType(context));
    }

}
