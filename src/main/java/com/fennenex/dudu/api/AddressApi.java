/*
 * Static request builders: each one makes one HttpTask, sets its URL, parameters and callback, and
 * executes it. Results reach the caller only through that callback.
 */
package com.fennenex.dudu.api;

import android.content.Context;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.Setting;

/**
 * 服务地址相关接口
 */
public class AddressApi {

	/* 百度地图地点检索 */
	private static final String SUGGEST_ADDRESS_BD = "http://api.map.baidu.com/place/v2/search";

	/**
	 * 当前用户保存的地址（v2.0：[{detail, addressNo, latitude, longitude}]）
	 */
	public static void loadAddressList(Context context, HttpTask.Callback callback) {
		HttpTask task = new HttpTask(context);
		// The header asks for the v2.0 response shape described above.
		task.addHeader("Accept-Version", "v2.0");
		// The path comes from Setting by key and is appended to the API base URL.
		task.setUrl(MyApplication.BASE_URL_API + Setting.getSetting("PERSONAL_MYADDRESS"));
		task.setCallback(callback);
		task.setShowLoading(true);
		task.execute();
	}

	/**
	 * 查询经纬度所在的城市（{cityName, cityCode}）
	 */
	public static void checkAddress(Context context, String latitude, String longitude, HttpTask.Callback callback) {
		HttpTask task = new HttpTask(context);
		task.addParam("latitude", latitude);
		task.addParam("longitude", longitude);
		task.setUrl(MyApplication.BASE_URL_API + "/user/addresses/check");
		task.setCallback(callback);
		// Unlike the other two calls, this one shows no loading indicator.
		task.execute();
	}

	/**
	 * 在当前城市按关键词检索地点（百度地图，{results:[{name, address, location:{lat, lng}}]}）
	 */
	public static void searchAddress(Context context, String keywords, HttpTask.Callback callback) {
		HttpTask task = new HttpTask(context);
		task.addParam("ak", "YOUR_BAIDU_MAP_AK");// 百度地图app
		task.addParam("output", "json");
		task.addParam("scope", "1");
		// The city is read from MyApplication.CITY_NAME at call time, so the search follows
		// whichever city is current then.
		task.addParam("region", MyApplication.CITY_NAME);// 地点
		task.addParam("q", keywords);// 搜索关键词
		task.setUrl(SUGGEST_ADDRESS_BD);
		task.setCallback(callback);
		task.setShowLoading(true);
		task.execute();
	}
}
