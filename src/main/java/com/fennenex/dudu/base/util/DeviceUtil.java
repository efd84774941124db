/*
 * Gathers device and app facts: an emulator guess, this package's version, device identifiers
 * (telephony id, serial, MAC, ANDROID_ID), memory, screen size, CPU lines from /proc, and labels
 * of non-system apps. Methods given a Context use it; the rest read MyApplication.APP_CTX, which
 * must be set before they run. Failure handling differs by method: some swallow exceptions and
 * return a default, others let telephony or Wi-Fi errors reach the caller.
 */
package com.fennenex.dudu.base.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.fennenex.dudu.application.MyApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class DeviceUtil {
    /**
     * Any exception, such as a SecurityException from the telephony call, leaves the result false.
     */
    public static boolean isEmulator(Context context) {
        boolean result = false;
        try {
            String info = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (info != null && info.equals("000000000000000")) {
                result = true;
            } else {
                // Otherwise the guess rests only on Build.MODEL being exactly "sdk" or
                // "google_sdk".
                result = (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));
            }
        } catch (Exception e) {
        }
        return result;
    }


    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // The package name is fixed, so this reports that package's version whatever the
            // passed Context belongs to; a failed lookup leaves "".
            PackageInfo packageInfo = packageManager.getPackageInfo("com.fennenex.dudu", 0);
            versionName = packageInfo.versionName;
            if (StringUtil.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getAppVersionNo(Context context) {
        // -1 stays when the package lookup fails.
        int versionNo = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.fennenex.dudu", 0);
            versionNo = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionNo;
    }

    @SuppressLint("NewApi")
    public static String getDeviceId(Context context) {
        // No exception is caught here, so a failing telephony call propagates to the caller.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = tm.getDeviceId();

        // A null or empty telephony id falls back to Build.SERIAL.
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = Build.SERIAL;
        }
        return IMEI;
    }


    /**
     * 获取 MAC && device id
     */
    public static String getDeviceInfo(Context context) {
        // Returns a JSON string with "mac" and "device_id", or null if any step throws. device_id
        // is chosen in order: telephony id, then the MAC, then Settings.Secure.ANDROID_ID.
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = telephonyManager.getDeviceId();

            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (StringUtil.isEmpty(device_id)) {
                device_id = mac;
            }

            // Reached when the MAC was empty as well, or is the placeholder every device gives.
            if (StringUtil.isEmpty(device_id) || "02:00:00:00:00:00".equals(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获得手机可用内存
     */
    public static String getAvailMemory() {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) MyApplication.APP_CTX.getSystemService(Context.ACTIVITY_SERVICE);
        // availMem is in bytes; Formatter turns it into a localized size string such as "1.50 GB".
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(MyApplication.APP_CTX, mi.availMem);
    }

    /**
     * 获得系统总内存 meminfo
     */
    public static String getTotalMemory() {
        long totalMem = 0;
        try {
            // The first line has the form "MemTotal: <n> kB", so fields[1] is the count in
            // kilobytes.
            // Example: 2,048,000 kB becomes 2,097,152,000 bytes. An IOException leaves 0.
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            String firstLine = reader.readLine();// meminfo的第一行是内存总大小
            String fields[] = firstLine.split("\\s+");

            for (String num : fields) {
                String dumpInfo = "系统内存Info1" + firstLine + num + "\t";
            }

            // 因为总内存的单位是kb，这里需要换算到byte
            totalMem = (Integer.valueOf(fields[1]).intValue()) * 1024L;
            reader.close();

        } catch (IOException e) {
        }
        return Formatter.formatFileSize(MyApplication.APP_CTX, totalMem);
    }

    /**
     * 获得手机屏幕分辨率
     */
    public static String getWidthAndHeight() {
        // Reports the current display metrics in pixels as width, "X", height, for example
        // "1080X1920".
        DisplayMetrics dm = MyApplication.APP_CTX.getResources()
                .getDisplayMetrics();
        int width = dm.widthPixels;// 宽
        int height = dm.heightPixels;// 高
        return String.valueOf(width) + "X" + String.valueOf(height);
    }

    /**
     * IMEI号
     */
    public static String getIMEI() {
        // Joins the device id, subscriber id and line-1 number into one labelled string; a null
        // value appears as the text "null" through string concatenation.
        TelephonyManager tm = (TelephonyManager) MyApplication.APP_CTX.getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = tm.getDeviceId();
        String IESI = tm.getSubscriberId();
        String PhoneNumber = tm.getLine1Number();// 手机号码

        String useImportantInfo = "手机IMEI号：" + IMEI + "手机IESI号：" + IESI
                + "手机型号：" + "手机号码" + PhoneNumber;

        return useImportantInfo;

    }

    /**
     * mac地址
     */
    public static String getMacAddress() {
        // Returns whatever MAC the current Wi-Fi connection info reports.
        WifiManager wifi = (WifiManager) MyApplication.APP_CTX.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wifi.getConnectionInfo().getMacAddress();
        return macAddress;
    }

    /**
     * cpu信息
     */
    public static String[] getCpuInfo() {
        // Both slots start as "" so an IOException part-way returns whatever was filled so far.
        String cpuInfoPath = "/proc/cpuinfo";
        String line = "";
        String[] cpuInfo = {"", ""};
        String[] firstLineFields, secondLineFields;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);
            line = reader.readLine();
            firstLineFields = line.split("\\s+");
            // Fields from index 2 skip the label and the colon: "Processor : ARMv7 rev 1" gives
            // "ARMv7 rev 1 " with a trailing space.
            for (int i = 2; i < firstLineFields.length; i++) {
                cpuInfo[0] = cpuInfo[0] + firstLineFields[i] + " ";
            }

            // The second slot takes only the third whitespace-separated field of the second line.
            line = reader.readLine();
            secondLineFields = line.split("\\s+");
            cpuInfo[1] += secondLineFields[2];
            reader.close();
        } catch (IOException e) {

        }
        return cpuInfo;
    }

    // 获取到全部非系统app的名称，以逗号分隔
    public static String getAllApp() {
        // Collects the label of each installed package whose flags lack FLAG_SYSTEM, each followed
        // by a comma.
        String appName = "";
        List<PackageInfo> packageinfos = MyApplication.APP_CTX.getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo packageinfo : packageinfos) {
            if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appName += packageinfo.applicationInfo.loadLabel(
                        MyApplication.APP_CTX.getPackageManager()).toString()
                        + ",";
            }
        }
        // Drops the comma left after the last label.
        appName = appName.substring(0, appName.length() - 1);
        return appName;
    }


}
