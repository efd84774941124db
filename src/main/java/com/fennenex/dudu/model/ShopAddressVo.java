/*
 * Parses shop search results and formats each shop's distance for display. parseToList builds one
 * object per array element. The distance may come from the JSON or be overwritten later through
 * setDistance, and getDistanceString turns it into text.
 */
package com.fennenex.dudu.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店地址（/user/shops/search 返回的数组元素）。address 为 "地址\t详细地址"。
 */
public class ShopAddressVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String codename;
	private String address;
	private double latitude;
	private double longitude;
	private double distance;

	public ShopAddressVo(JSONObject json) {
		this.id = json.optString("_id");
		this.name = json.optString("name");
		this.codename = json.optString("codename");
		this.address = json.optString("address");
		// Missing coordinates default to 0 and a missing distance to -1, the value
		// getDistanceString treats as no distance.
		this.latitude = json.optDouble("latitude", 0);
		this.longitude = json.optDouble("longitude", 0);
		this.distance = json.optDouble("distance", -1);
	}

	/**
	 * 解析门店数组；无法解析时返回 null
	 */
	public static List<ShopAddressVo> parseToList(String json) {
		// Unlike the other list parsers here, invalid JSON yields null rather than an empty list,
		// so callers must check for null.
		try {
			JSONArray array = new JSONArray(json);
			List<ShopAddressVo> list = new ArrayList<ShopAddressVo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					list.add(new ShopAddressVo(obj));
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCodename() {
		return codename;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 与当前位置的距离（米），没有距离时为负 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * 距离文字：不足 1000 米显示米，否则显示公里（一位小数）；没有距离时为空串
	 */
	public String getDistanceString() {
		// NaN fails the < 0 test, so it needs its own check.
		if (distance < 0 || Double.isNaN(distance)) {
			return "";
		}
		if (distance < 1000) {
			// The cast truncates, so 850.7 becomes "850m".
			return (int) distance + "m";
		}
		// For example, 1234 metres gives 1.234, formatted as "1.2km".
		return String.format("%.1fkm", distance / 1000);
	}
}
