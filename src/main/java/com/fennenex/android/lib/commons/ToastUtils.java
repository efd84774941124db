/*
 * Shows a short Toast and does nothing when the context is null.
 */
package com.fennenex.android.lib.commons;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

	public static void showToast(Context context, String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
