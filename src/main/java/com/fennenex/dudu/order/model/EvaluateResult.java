/*
 * Keeps the "message" field of an evaluation submit response, or "" when it is absent.
 */
package com.fennenex.dudu.order.model;

import org.json.JSONObject;

/**
 * 评价提交的回复
 */
public class EvaluateResult {

	private String message;

	public EvaluateResult(JSONObject json) {
		this.message = json.optString("message");
	}
}
