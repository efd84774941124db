/*
 * Builds one city record from a JSON object and keeps it as a serializable bean with plain
 * accessors. The JSON constructor URL-decodes the display name, the description template and every
 * entry of the "fields" array as UTF-8. It copies the style categories string and the shop-service
 * flag as they are, and reads the city code last. The no-argument constructor leaves every field
 * at its default so callers can fill it through the setters.
 */
package com.fennenex.dudu.home.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String      cityName;

	private String      cityTag;

	private String      cityNo;

	private String      cityDesc;

	private boolean     enable_shop_service;

	private String      style_categories;

	// 需要向用户展示的信息项
	private String[]    cityDescFields;

	public String getCityName() {
		return cityName;
	}
	
	public String getCityTag() {
		return cityTag;
	}

	public void setCityTag(String cityTag) {
		this.cityTag = cityTag;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public String getCityDesc() {
		return cityDesc;
	}

	public void setCityDesc(String cityDesc) {
		this.cityDesc = cityDesc;
	}

	public String[] getCityDescFields() {
		return cityDescFields;
	}

	public void setCityDescFields(String[] cityDescFields) {
		this.cityDescFields = cityDescFields;
	}

	public boolean isEnable_shop_service() {
		return enable_shop_service;
	}

	public void setEnable_shop_service(boolean enable_shop_service) {
		this.enable_shop_service = enable_shop_service;
	}

	public String getStyle_categories() {
		return style_categories;
	}

	public void setStyle_categories(String style_categories) {
		this.style_categories = style_categories;
	}

	/**
	 * Missing keys give empty strings through optString, and decoding an empty string yields an
	 * empty string; '+' becomes a space, so "a%20b+c" turns into "a b c".
	 */
	public CityVo(JSONObject object) {
		try {
			this.cityName = URLDecoder.decode(object.optString("name"), "UTF-8");
			this.cityDesc = URLDecoder.decode(object.optString("template"), "UTF-8");
			this.enable_shop_service = object.optBoolean("enable_shop_service", false);
			this.style_categories = object.optString("style_categories");
			JSONArray array = object.optJSONArray("fields");
			// cityDescFields stays null, not an empty array, when "fields" is absent or empty, so
			// callers must check for null before reading it.
			if (null != array && array.length() > 0) {
				this.cityDescFields = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					this.cityDescFields[i] = URLDecoder.decode(array.optString(i), "UTF-8");
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.cityNo = object.optString("code");
	}

	public CityVo() {

	}
}
