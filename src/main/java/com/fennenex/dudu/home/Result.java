/*
 * Holds the code and prompt taken from a response.
 */
package com.fennenex.dudu.home;

import org.json.JSONObject;

/**
 * 接口处理结果：code 为 0 表示成功，prompt 为给用户看的提示
 */
public class Result {

	/** 回复无法解析 */
	public static final int CODE_DATA_ERROR = 10000;

	private int code;
	private String prompt;

	public Result(int code, String prompt) {
		this.code = code;
		this.prompt = prompt;
	}

	public Result(JSONObject json) {
		// A missing code becomes CODE_DATA_ERROR, so that reply never counts as success. A missing
		// prompt becomes an empty string.
		this(json.optInt("code", CODE_DATA_ERROR), json.optString("prompt"));
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public int getCode() {
		return code;
	}

	public String getPrompt() {
		return prompt;
	}
}
