/*
 * Holds one server reply: the raw body, numeric code, message and a tokener over the data field.
 * CommonParsesInLib sets the tokener only when code is 0.
 */
package com.fennenex.ralsario.http;

import org.json.JSONTokener;

public class CommonBeanInLib extends ActionBeanInLib {
	private static final long serialVersionUID = 1L;
	private String sHttpResult;
	private int code;
	private String codeMsg;
	/**
	 * Reading from the tokener advances it, so its content can be consumed once.
	 */
	private JSONTokener data;

	public String getsHttpResult() {
		return sHttpResult;
	}

	public void setsHttpResult(String sHttpResult) {
		this.sHttpResult = sHttpResult;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getCodeMsg() {
		return codeMsg;
	}

	public void setCodeMsg(String codeMsg) {
		this.codeMsg = codeMsg;
	}

	public JSONTokener getData() {
		return data;
	}

	public void setData(JSONTokener data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CommonBean [sHttpResult=" + sHttpResult + ", code=" + code + ", codeMsg=" + codeMsg + ", data=" + data + "]";
	}

}
