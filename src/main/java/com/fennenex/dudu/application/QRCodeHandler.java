/*
 * Opens scanned text as an ACTION_VIEW intent limited to this app's own package, so only this
 * app's activities can receive it. When none matches, the text itself is shown in a toast.
 */
package com.fennenex.dudu.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fennenex.dudu.base.view.toast.ToastUtils;

/**
 * 处理扫码得到的非网页内容：能打开的链接（如 ddmj://）交给对应页面，其余内容直接提示出来。
 */
public class QRCodeHandler {

	private final Activity activity;

	public QRCodeHandler(Activity activity) {
		this.activity = activity;
	}

	public void handle(String result) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
		// Without setPackage, other apps could handle the link.
		intent.setPackage(activity.getPackageName());
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(activity, result);
		}
	}
}
