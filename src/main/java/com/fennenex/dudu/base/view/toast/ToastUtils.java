/*
 * Short-duration toast helpers. The show without a Context uses MyApplication.APP_CTX, and
 * showToast only forwards to show(Context, String).
 */
package com.fennenex.dudu.base.view.toast;

import android.content.Context;
import android.widget.Toast;

import com.fennenex.dudu.application.MyApplication;

/**
 * 提示信息（短提示）；不带 Context 的 show 使用应用上下文
 */
public class ToastUtils {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void show(String message) {
		// APP_CTX must already be set when this runs, because it is passed straight to makeText.
		show(MyApplication.APP_CTX, message);
	}

	public static void showToast(Context context, String message) {
		show(context, message);
	}
}
