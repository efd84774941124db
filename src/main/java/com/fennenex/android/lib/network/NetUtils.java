/*
 * Answers questions about the active network from ConnectivityManager: whether it is connected, a
 * type name, and a coarse generation label. Every method goes through getActiveNetworkInfo, which
 * turns a missing service or any exception into null. Each caller's null branch therefore also
 * covers lookup failures.
 */
package com.fennenex.android.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具类
 */
public class NetUtils {

	/**
	 * 当前可用的网络信息，没有时为 null
	 */
	static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getSystemService may return null, which is treated the same as having no network.
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型名：WIFI 返回 "wifi"，移动网络返回 APN 名（小写，如 "cmnet"），没有网络时返回 null
	 */
	public static String getNetType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return null;
		}
		// Wi-Fi is reported before any APN lookup, whatever its extra info holds.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String extra = info.getExtraInfo();
		// For mobile networks the extra info holds the APN name, so "CMNET" becomes "cmnet".
		// Without it, a type name such as "MOBILE" gives "mobile".
		return extra == null ? info.getTypeName().toLowerCase() : extra.toLowerCase();
	}

	/**
	 * 连接方式：wifi、2G、3G、4G、unknown，没有网络时为 "none"
	 */
	public static String getConnectionType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Unlike getNetType, a network that exists but is not connected counts as "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Only the listed telephony subtypes map to a generation. Any other subtype, including the
		// unknown subtype of non-mobile networks, falls through to "unknown".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "unknown";
		}
	}
}
