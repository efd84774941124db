/*
 * Gives WaitDialog's progress dialog under another name. Each call asks WaitDialog for the dialog
 * using the given context.
 */
package com.fennenex.dudu.base.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载中对话框（新版页面用的名字），即 WaitDialog 的进度框。
 */
public class LoadingDialog2 {

	public static Dialog create(Context context) {
		return WaitDialog.getProgressDialog(context);
	}
}
