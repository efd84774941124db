/*
 * Serializable snapshot of the manicurist attached to an order, either built from its JSON or left
 * empty by the no-arg constructor.
 */
package com.fennenex.dudu.order.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 订单中的美甲师信息（订单的 manicuristInfo）
 */
public class ManicuritVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String userName;
	private String profileImage;
	private float rating;
	private int orderCount;

	public ManicuritVo() {
	}

	public ManicuritVo(JSONObject json) {
		this.id = json.optString("_id");
		try {
			// The username arrives URL-encoded, so it is decoded as UTF-8; a '+' turns into a
			// space.
			this.userName = URLDecoder.decode(json.optString("username"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.profileImage = json.optString("profileImage");
		// "grade" becomes the float rating and "orders_amount" becomes orderCount, each 0 when
		// missing.
		this.rating = (float) json.optDouble("grade", 0);
		this.orderCount = json.optInt("orders_amount");
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public float getRating() {
		return rating;
	}

	public int getOrderCount() {
		return orderCount;
	}
}
