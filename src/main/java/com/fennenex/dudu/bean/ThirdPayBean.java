package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 第三方支付结果, posted on EventBus: code 0 success, -1 cancelled or failed, 1 failed; msg
 * describes the failure.
 */
public class ThirdPayBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
