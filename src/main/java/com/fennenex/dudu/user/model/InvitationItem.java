/*
 * Builds one invited-friend record from a JSON object. Because optString and optBoolean are used,
 * absent keys become empty strings and false instead of throwing.
 */
package com.fennenex.dudu.user.model;

import org.json.JSONObject;

/**
 * 邀请的好友：手机号（隐去中间四位）、注册时间、是否已得奖励
 */
public class InvitationItem {

	private String cellphone;
	private String createdAt;
	private boolean rewarded;

	public static InvitationItem parse(JSONObject obj) {
		InvitationItem item = new InvitationItem();
		item.cellphone = obj.optString("cellphone");
		item.createdAt = obj.optString("createdAt");
		item.rewarded = obj.optBoolean("rewarded");
		return item;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public boolean isRewarded() {
		return rewarded;
	}
}
