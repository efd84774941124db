/*
 * Navigates from a link using the title and type set beforehand. Type special opens
 * AtySpecialDetail with the link as the category id, and any other type opens AtyWebView with the
 * link as the url. openUrl takes the type, title and link from an incoming URI and then calls
 * navigate.
 */
package com.fennenex.dudu.application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fennenex.dudu.base.activity.AtyWebView;
import com.fennenex.dudu.special.view.AtySpecialDetail;

/**
 * 运营位跳转：专题（type special，链接为专题 id）打开专题详情，其余链接用网页打开
 */
public class ItemNavigator {

	private final Context context;
	private String title = "";
	private String type = "";

	public ItemNavigator(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void navigate(String link) {
		if (link == null || link.length() == 0) {
			return;
		}
		Intent intent = new Intent();
		if ("special".equals(type)) {
			intent.setClass(context, AtySpecialDetail.class);
			intent.putExtra("myCategoryId", link);
			intent.putExtra("myCategoryName", title);
		} else {
			intent.setClass(context, AtyWebView.class);
			intent.putExtra("title", title);
			intent.putExtra("url", link);
		}
		// NEW_TASK lets the stored context be a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 外部链接打开应用时：http(s) 链接直接打开；其他 scheme 取 type、id/url、title 参数
	 */
	public void openUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			navigate(url);
			return;
		}
		// Opaque URIs are skipped, since getQueryParameter only works on hierarchical ones.
		if (uri.isHierarchical()) {
			setType(uri.getHost());
			if (uri.getQueryParameter("title") != null) {
				setTitle(uri.getQueryParameter("title"));
			}
			String link = uri.getQueryParameter("id");
			navigate(link != null ? link : uri.getQueryParameter("url"));
		}
	}
}
