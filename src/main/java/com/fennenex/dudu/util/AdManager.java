/*
 * Builds one HttpTask per request, and each request carries the current city code. Banner
 * responses are stored in CityStore before the caller sees them; the other two requests pass the
 * caller's callback straight through.
 */
package com.fennenex.dudu.util;

import android.content.Context;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.store.CityStore;

/**
 * 广告与首页运营位：启动广告图、首页横幅（存入 CityStore）、首页专题
 */
public class AdManager {

	/** 请求启动广告图信息，结果交给 callback */
	public static void requestAd(Context context, HttpTask.Callback callback) {
		HttpTask task = new HttpTask(context);
		task.addParam("city", MyApplication.CITY_CODE);
		task.setUrl(MyApplication.BASE_URL_API + "/ads/launch");
		task.setCallback(callback);
		task.execute();
	}

	/** 请求当前城市的首页横幅，成功时先存入 CityStore 再交给 handler */
	public static void loadBanners(Context context, final HttpTask.Callback handler) {
		HttpTask task = new HttpTask(context);
		task.addParam("city", MyApplication.CITY_CODE);
		task.setUrl(MyApplication.BASE_URL_API + "/banners");
		task.setCallback(new HttpTask.Callback() {
			@Override
			public void onSuccess(String body) {
				// Stored only on success; failures pass through without touching CityStore.
				CityStore.saveBanners(body);
				handler.onSuccess(body);
			}

			@Override
			public void onFailure(int statusCode, String message) {
				handler.onFailure(statusCode, message);
			}
		});
		task.execute();
	}

	/** 请求首页专题（SPECIAL_HOME_URL?type=selected），结果交给 handler */
	public static void loadHomeInfo(Context context, HttpTask.Callback handler) {
		HttpTask task = new HttpTask(context);
		task.addParam("type", "selected");
		task.addParam("city", MyApplication.CITY_CODE);
		// Plain concatenation: like the fixed paths above, the setting value must begin with a
		// slash.
		task.setUrl(MyApplication.BASE_URL_API + Setting.getSetting("SPECIAL_HOME_URL"));
		task.setCallback(handler);
		task.execute();
	}
}
