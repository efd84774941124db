/*
 * Holds one chosen service address as strings, filled either field by field through setters or
 * from a JSON object. The JSON constructor reads only the detail, house number and coordinates, so
 * the city name and code stay null until they are set separately. Being Serializable, the whole
 * object can be passed between screens.
 */
package com.fennenex.dudu.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 选中的服务地址：地址详情（各级以 | 分隔，首段为城市）、门牌号和经纬度；
 * cityName / cityCode 为地址所在城市（由地址检查接口给出）
 */
public class AddressVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String detail;
	private String addressNo;
	private String latitude;
	private String longitude;
	private String cityName;
	private String cityCode;

	public AddressVo() {
	}

	/**
	 * optString yields an empty string for a missing key, so absent fields become "" here rather
	 * than null.
	 */
	public AddressVo(JSONObject json) {
		this.detail = json.optString("detail");
		this.addressNo = json.optString("addressNo");
		this.latitude = json.optString("latitude");
		this.longitude = json.optString("longitude");
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAddressNo() {
		return addressNo;
	}

	public void setAddressNo(String addressNo) {
		this.addressNo = addressNo;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
