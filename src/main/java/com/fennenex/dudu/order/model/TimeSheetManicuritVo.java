/*
 * Builds a time-sheet manicurist from an id and that manicurist's info, which arrives as JSON text
 * and is parsed here. The distance starts at -1 and can be replaced from the JSON, or later
 * through setDistance once a time slot is chosen. checked records selection in a list and is never
 * read from the JSON.
 */
package com.fennenex.dudu.order.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间表中的美甲师：时间表 manicurists 对象的一项，键为美甲师 id，值为美甲师信息的 JSON 文本。
 * 距离按所选时段写入。
 */
public class TimeSheetManicuritVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mid;
	private String userName;
	private String profileImage;
	private String[] tags;
	private int orderAmount;
	private int years;
	private float grade;
	/**
	 * -1 means no distance is known; it stays so when the JSON lacks "distance".
	 */
	private double distance = -1;
	/** 列表中是否被选中 */
	private boolean checked;

	public TimeSheetManicuritVo() {
	}

	public TimeSheetManicuritVo(String mid, String info) {
		this.mid = mid;
		// With null or empty info only the id is kept, and every other field keeps its default.
		if (info == null || info.length() == 0) {
			return;
		}
		try {
			// Invalid text throws here before any field is set, so the object then carries only
			// mid and defaults.
			JSONObject obj = new JSONObject(info);
			try {
				// The username arrives URL-encoded and is decoded as UTF-8.
				this.userName = URLDecoder.decode(obj.optString("username"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			this.profileImage = obj.optString("profileImage");
			this.orderAmount = obj.optInt("orders_amount");
			this.years = obj.optInt("years");
			this.grade = (float) obj.optDouble("grade", 0);
			if (obj.has("distance")) {
				this.distance = obj.optDouble("distance", -1);
			}
			JSONArray tagArray = obj.optJSONArray("tags");
			// tags stays null, not a zero-length array, when the JSON has no tags or an empty
			// list, so readers must check for null.
			if (tagArray != null && tagArray.length() > 0) {
				tags = new String[tagArray.length()];
				for (int i = 0; i < tagArray.length(); i++) {
					try {
						// Each tag is URL-decoded on its own; if decoding throws, that slot stays
						// null.
						tags[i] = URLDecoder.decode(tagArray.optString(i), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public String[] getTags() {
		return tags;
	}

	public int getOrderAmount() {
		return orderAmount;
	}

	public int getYears() {
		return years;
	}

	public float getGrade() {
		return grade;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
