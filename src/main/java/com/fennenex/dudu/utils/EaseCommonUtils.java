/*
 * Reports whether the device has a connected active network, using ConnectivityManager.
 */
package com.fennenex.dudu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 客服聊天的公共方法
 */
public class EaseCommonUtils {

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		// A null context counts as no network.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// No active network gives null, which also reads as not connected.
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		return false;
	}
}
