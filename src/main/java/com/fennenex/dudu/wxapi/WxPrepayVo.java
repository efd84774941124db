/*
 * Holds the prepay fields read from a JSON object, one key per field, set once in the constructor
 * and exposed through getters only.
 */
package com.fennenex.dudu.wxapi;

import org.json.JSONObject;

/**
 * 微信预支付参数（服务器 ORDERS_WXPREPAY 返回），用于组装 PayReq
 */
public class WxPrepayVo {

	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packageValue;
	private String sign;

	public WxPrepayVo(JSONObject json) {
		// optString returns an empty string for a missing key, so an absent field never causes an
		// exception or a null.
		this.appId = json.optString("appid");
		this.partnerId = json.optString("partnerid");
		this.prepayId = json.optString("prepayid");
		this.nonceStr = json.optString("noncestr");
		this.timeStamp = json.optString("timestamp");
		// The JSON key "package" is stored as packageValue because package is a Java keyword.
		this.packageValue = json.optString("package");
		this.sign = json.optString("sign");
	}

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}
}
