/*
 * Static navigation helpers: finishAll closes the given activity and those below it in its task
 * with the same affinity, and showWebPage starts AtyWebView with title and url extras.
 */
package com.fennenex.dudu.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fennenex.dudu.base.activity.AtyWebView;

/**
 * 页面跳转
 */
public class ActivityStack {

	/**
	 * 关闭 context 所在任务中的所有页面
	 */
	public static void finishAll(Context context) {
		((Activity) context).finishAffinity();
	}

	/**
	 * 打开网页
	 *
	 * @param share 页面是否可分享（AtyWebView 没有分享按钮，不传）
	 */
	public static void showWebPage(Context context, String title, String url, boolean share) {
		Intent intent = new Intent(context, AtyWebView.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
