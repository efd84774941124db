/*
 * Wraps CityVo with getName and getCode aliases for the city name and number, built from the same
 * JSON object.
 */
package com.fennenex.dudu.home.data;

import com.fennenex.dudu.home.model.CityVo;

import org.json.JSONObject;

/**
 * 城市（AppConfig 中的 cities 项），名称和城市编号
 */
public class CityInfo extends CityVo {

	private static final long serialVersionUID = 1L;

	public CityInfo(JSONObject object) {
		super(object);
	}

	public String getName() {
		return getCityName();
	}

	public String getCode() {
		return getCityNo();
	}
}
