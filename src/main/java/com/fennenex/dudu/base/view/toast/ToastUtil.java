/*
 * Static helpers that build a Toast and show it at once, with no state kept between calls; show
 * uses the long duration and showShort the short one.
 */
package com.fennenex.dudu.base.view.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息：show 为长提示，showShort 为短提示
 */
public class ToastUtil {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * resId goes to the int overload of Toast.makeText, so it must be the id of a string resource.
	 */
	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
