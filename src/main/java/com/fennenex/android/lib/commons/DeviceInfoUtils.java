/*
 * Reads device and app facts from a Context or Activity: the app's version name, the default
 * display's size in pixels, and a dip-to-pixel conversion. Each method is a stateless static
 * lookup.
 */
package com.fennenex.android.lib.commons;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.DisplayMetrics;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtils {

	/**
	 * 应用的版本名，读不到时抛出 IllegalStateException
	 */
	public static String getVersionString(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// The lookup is for the calling app's own package, so the checked failure is rethrown
			// unchecked and callers never receive null.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * dip 转像素，四舍五入
	 */
	public static int fromDipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dip * density + 0.5f);
	}
}
