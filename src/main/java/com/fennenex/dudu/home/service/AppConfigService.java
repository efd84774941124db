/*
 * Fetches remote app configuration and hands out city, style and banner lists to the UI. Each list
 * passes through a static slot: a setter stores a freshly loaded list, and the next getter returns
 * it once and clears the slot. Later calls rebuild the list from JSON cached in the "user_pref"
 * shared preferences, which also hold the enabled style categories. updateUmeng registers the push
 * device token together with the user's mobile number when both are known.
 */
package com.fennenex.dudu.home.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpRequesterProxy;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.home.model.CityVo;
import com.fennenex.dudu.model.SimpleModelVo;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.styles.model.BannerVo;
import com.fennenex.dudu.user.model.User;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigService {

	private static AppConfigService appConfigService;

	private static ArrayList<CityVo> cities;

	private static ArrayList<StyleVo> styles;

	private static List<BannerVo> banners;

	/**
	 * Creates the instance lazily on first call; the class has only static fields, so the instance
	 * just carries queryAppConfig and updateUmeng.
	 */
	public static AppConfigService getInstance() {
		if (appConfigService == null) {
			appConfigService = new AppConfigService();
		}
		return appConfigService;
	}

	public String queryAppConfig() throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		// Sends a GET with no parameters to the configured APP_CONFIG path and returns the
		// response string from doRequest; request errors reach the caller as the declared
		// exceptions.
		HttpRequesterProxy proxy = new HttpRequesterProxy(MyApplication.BASE_URL_API + Setting.getSetting("APP_CONFIG"), params, "GET", "UTF-8", 30);
		return proxy.doRequest();
	}

	public static ArrayList<CityVo> getCities(Context cx) {
		ArrayList<CityVo> citiesVo;
		// A stored list is returned once, as the same object, and the slot is cleared; the next
		// call reads the preferences again.
		if (cities != null) {
			citiesVo = cities;
			cities = null;
		} else {
			citiesVo = new ArrayList<CityVo>();
			SharedPreferences sp = cx.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
			String appConfigCache = sp.getString("AppConfig", "");// 读取缓存中的城市信息
			try {
				// The "AppConfig" entry is a JSON object whose "cities" array is read; a missing
				// entry, a missing array or malformed JSON each give an empty list, and array
				// entries that are not objects are skipped.
				if (!StringUtil.isEmpty(appConfigCache)) {
					JSONObject appObject = new JSONObject(appConfigCache);
					JSONArray cityArray = appObject.optJSONArray("cities");
					if (null != cityArray && cityArray.length() > 0) {
						for (int i = 0; i < cityArray.length(); i++) {
							JSONObject obj = cityArray.optJSONObject(i);
							if (null != obj) {
								citiesVo.add(new CityVo(obj));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return citiesVo;
	}

	public static void setCities(ArrayList<CityVo> cities) {
		AppConfigService.cities = cities;
	}

	public static ArrayList<StyleVo> getStyles(Context cx) {
		ArrayList<StyleVo> stylesVo;
		if (styles != null) {
			stylesVo = styles;
			styles = null;
		} else {
			stylesVo = new ArrayList<StyleVo>();
			SharedPreferences sp = cx.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
			// Styles come from the "AppStyles" entry, a JSON object with a "styles" array, parsed
			// the same way as cities.
			String appConfigCache = sp.getString("AppStyles", "");
			try {
				if (!StringUtil.isEmpty(appConfigCache)) {
					JSONObject appObject = new JSONObject(appConfigCache);
					JSONArray styleArray = appObject.optJSONArray("styles");
					if (null != styleArray && styleArray.length() > 0) {
						for (int i = 0; i < styleArray.length(); i++) {
							JSONObject obj = styleArray.optJSONObject(i);
							if (null != obj) {
								stylesVo.add(new StyleVo(obj));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return stylesVo;
	}

	public static void setStyles(ArrayList<StyleVo> styles) {
		AppConfigService.styles = styles;
	}

	public static List<BannerVo> getBanners(Context cx) {
		List<BannerVo> bannerVos;
		if (banners != null) {
			bannerVos = banners;
			banners = null;
		} else {
			bannerVos = new ArrayList<BannerVo>();
			SharedPreferences sp = cx.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
			String appBannersCache = sp.getString("AppBanners", "");
			try {
				if (!StringUtil.isEmpty(appBannersCache)) {
					// Unlike the other two caches, "AppBanners" holds a bare JSON array rather
					// than an object wrapping one.
					JSONArray bannerArray = new JSONArray(appBannersCache);
					if (bannerArray.length() > 0) {
						for (int i = 0; i < bannerArray.length(); i++) {
							JSONObject json = bannerArray.optJSONObject(i);
							if (null != json) {
								bannerVos.add(new BannerVo(json));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bannerVos;
	}

	public static void setBanners(List<BannerVo> banners) {
		AppConfigService.banners = banners;
	}

	public static void setStyleCategoryEnabled(Context cx, String sc) {
		SharedPreferences sp = cx.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		// commit writes synchronously and its success result is ignored.
		sp.edit().putString("style_categories", sc).commit();
	}

	public static List<SimpleModelVo> getStyleCategoryEnabled(Context cx) {
		SharedPreferences sp = cx.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		// An absent entry reaches getStyleCategoryList as an empty string.
		String scStr = sp.getString("style_categories", "");// 读取缓存中的ID
		return SimpleModelVo.getStyleCategoryList(scStr);
	}

	public String updateUmeng() throws RemoteAccessException, MySignatureException {
		String deviceToken = "";
		PushAgent mPushAgent = PushAgent.getInstance(MyApplication.APP_CTX);
		if (mPushAgent.isEnabled()) {
			deviceToken = UmengRegistrar.getRegistrationId(MyApplication.APP_CTX);
		}
		String mobileNumber = "";
		if (User.getInstance().isReady()) {
			mobileNumber = User.getInstance().getMobile();
		}
		String resJson = "";
		// The request is sent only when push is enabled with a registration id and a ready user
		// has a mobile number; otherwise no network call is made and an empty string is returned.
		if (!StringUtil.isEmpty(deviceToken) && !StringUtil.isEmpty(mobileNumber)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "yhAndroid");
			params.put("cellphone", mobileNumber);
			params.put("deviceToken", deviceToken);
			HttpRequesterProxy proxy = new HttpRequesterProxy(MyApplication.BASE_URL_API + "/push/reg", params);
			resJson = proxy.doRequest();
		}
		return resJson;
	}
}
