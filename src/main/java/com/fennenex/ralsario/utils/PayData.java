/*
 * Carries one payment's order, user and amount fields, filled through setters and sent out by
 * toJson as a JSON object with its own key names. Several fields have only setters, so their
 * values leave the object only through that JSON or Java serialization. It is also Serializable,
 * so an instance can be passed as a whole.
 */
package com.fennenex.ralsario.utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付数据：加密后随支付请求发送
 */
public class PayData implements Serializable {

	/**
	 * Fixed so serialized instances keep matching this class while the id stays 1.
	 */
	private static final long serialVersionUID = 1L;

	/** 支付归属 1-消费支付 其他-充值 */
	private int payFor;
	private String orderID;
	private String orderTime;
	private String userID;
	private String userPhone;
	/**
	 * The field and its JSON key both keep the spelling pay_soure.
	 */
	private String pay_soure;
	private int pay_type;
	/**
	 * Amounts are floats and toJson widens them to double, so 0.1f appears in the text as
	 * 0.10000000149011612.
	 */
	private float pay_allmoney;
	private float pay_cash;
	private float pay_coupon;
	private float pay_members;
	private float pay_zfb;
	private float pay_wx;

	public int getPayFor() {
		return payFor;
	}

	public void setPayFor(int payFor) {
		this.payFor = payFor;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setPay_soure(String pay_soure) {
		this.pay_soure = pay_soure;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public float getPay_allmoney() {
		return pay_allmoney;
	}

	public void setPay_allmoney(float pay_allmoney) {
		this.pay_allmoney = pay_allmoney;
	}

	public void setPay_cash(float pay_cash) {
		this.pay_cash = pay_cash;
	}

	public float getPay_coupon() {
		return pay_coupon;
	}

	public void setPay_coupon(float pay_coupon) {
		this.pay_coupon = pay_coupon;
	}

	public void setPay_members(float pay_members) {
		this.pay_members = pay_members;
	}

	public void setPay_zfb(float pay_zfb) {
		this.pay_zfb = pay_zfb;
	}

	public void setPay_wx(float pay_wx) {
		this.pay_wx = pay_wx;
	}

	/**
	 * 转为 JSON 文本，未设置的字符串字段不输出
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		// A NaN or infinite amount makes put throw; the catch then skips every later key, so the
		// text lacks them.
		try {
			// The int fields are always written, as 0 when never set.
			json.put("pay_for", payFor);
			// put with a null value removes the key instead of storing null, which is how unset
			// strings drop out.
			json.put("orderid", orderID);
			json.put("ordertime", orderTime);
			json.put("uid", userID);
			json.put("mobile", userPhone);
			json.put("pay_soure", pay_soure);
			json.put("pay_type", pay_type);
			json.put("pay_allmoney", (double) pay_allmoney);
			json.put("pay_cash", (double) pay_cash);
			json.put("pay_coupon", (double) pay_coupon);
			json.put("pay_members", (double) pay_members);
			json.put("pay_zfb", (double) pay_zfb);
			json.put("pay_wx", (double) pay_wx);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
