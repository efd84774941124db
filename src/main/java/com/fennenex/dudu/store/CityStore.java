/*
 * Reads and writes city data cached in the user_pref preference file: the full app configuration
 * with its city list, the banner JSON, and the style categories of one city. loadCategories is the
 * network path that fills the configuration and category entries. The getters only parse whatever
 * is stored and fall back to empty lists, so they can be called before any load has finished.
 */
package com.fennenex.dudu.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.home.data.CityInfo;
import com.fennenex.dudu.model.BannerInfo;
import com.fennenex.dudu.model.CategoryInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市相关的本地缓存（user_pref）：城市列表（AppConfig）、首页横幅（AppBanners）、当前城市的款式分类（style_categories）
 */
public class CityStore {

	/**
	 * Every call looks the file up again from the application context, so all methods share the
	 * same stored entries.
	 */
	private static SharedPreferences prefs() {
		return MyApplication.APP_CTX.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
	}

	/** 缓存的应用配置中的城市列表，无缓存时为空列表 */
	public static ArrayList<CityInfo> getCities() {
		ArrayList<CityInfo> list = new ArrayList<CityInfo>();
		String cache = prefs().getString("AppConfig", "");
		if (StringUtils.isEmpty(cache)) {
			return list;
		}
		try {
			// If parsing throws, the entries read so far are returned.
			JSONArray array = new JSONObject(cache).optJSONArray("cities");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						list.add(new CityInfo(obj));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 把城市列表写回应用配置缓存的 cities（保留配置中的其他项） */
	public static void saveCities(ArrayList<CityInfo> cities) {
		if (cities == null) {
			return;
		}
		try {
			String cache = prefs().getString("AppConfig", "");
			// Starting from the stored object keeps keys other than cities; with no cache, a new
			// object holds only the cities.
			JSONObject config = StringUtils.isEmpty(cache) ? new JSONObject() : new JSONObject(cache);
			JSONArray array = new JSONArray();
			for (CityInfo c : cities) {
				JSONObject obj = new JSONObject();
				obj.put("name", c.getName());
				obj.put("code", c.getCode());
				// The description is stored under template and the description fields under
				// fields, the latter only when present.
				obj.put("template", c.getCityDesc());
				obj.put("enable_shop_service", c.isEnable_shop_service());
				obj.put("style_categories", c.getStyle_categories());
				if (c.getCityDescFields() != null) {
					JSONArray fields = new JSONArray();
					for (String f : c.getCityDescFields()) {
						fields.put(f);
					}
					obj.put("fields", fields);
				}
				array.put(obj);
			}
			config.put("cities", array);
			prefs().edit().putString("AppConfig", config.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 缓存的首页横幅（AppBanners，JSON 数组） */
	public static List<BannerInfo> getBanners() {
		String cache = prefs().getString("AppBanners", "");
		if (StringUtils.isEmpty(cache)) {
			return new ArrayList<BannerInfo>();
		}
		try {
			// Bad JSON yields an empty list rather than null.
			return BannerInfo.parseList(new JSONArray(cache));
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<BannerInfo>();
		}
	}

	public static void saveBanners(String bannersJson) {
		prefs().edit().putString("AppBanners", bannersJson).commit();
	}

	/** 当前城市的款式分类（style_categories，JSON 数组） */
	public static List<CategoryInfo> getCategories() {
		List<CategoryInfo> list = new ArrayList<CategoryInfo>();
		String cache = prefs().getString("style_categories", "");
		if (StringUtils.isEmpty(cache)) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(cache);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					list.add(new CategoryInfo(obj));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 请求应用配置，保存城市列表，并把 cityCode 对应城市的 style_categories 存为当前分类；完成后交给 handler（可为空）
	 */
	public static void loadCategories(Context context, final String cityCode, final HttpTask.Callback handler) {
		HttpTask task = new HttpTask(context);
		task.setUrl(MyApplication.BASE_URL_API + Setting.getSetting("APP_CONFIG"));
		task.setCallback(new HttpTask.Callback() {
			@Override
			public void onSuccess(String body) {
				try {
					JSONObject config = new JSONObject(body);
					SharedPreferences.Editor editor = prefs().edit();
					// The whole response is stored only after it has parsed as a JSON object,
					// since that constructor throws first.
					editor.putString("AppConfig", body);
					JSONArray cities = config.optJSONArray("cities");
					if (cities != null) {
						for (int i = 0; i < cities.length(); i++) {
							JSONObject city = cities.optJSONObject(i);
							// Each city whose code equals cityCode overwrites style_categories, so
							// with duplicates the last one wins; with no match the previously
							// stored categories stay.
							if (city != null && city.optString("code").equals(cityCode)) {
								// optString returns an array value as its JSON text, which
								// getCategories parses back; a city without the key stores an
								// empty string, read back as no categories.
								editor.putString("style_categories", city.optString("style_categories"));
							}
						}
					}
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The handler hears onSuccess even when the body failed to parse, since the catch
				// only logs.
				if (handler != null) {
					handler.onSuccess(body);
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				if (handler != null) {
					handler.onFailure(statusCode, message);
				}
			}
		});
		task.execute();
	}
}
