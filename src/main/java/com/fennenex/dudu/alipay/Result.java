package com.fennenex.dudu.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果. The SDK answers with a string such as
 * resultStatus={9000};memo={...};result={...&out_trade_no="..."&...}. The status code tells
 * the outcome: 9000 paid, 8000 being processed, 4000 failed, 6001 cancelled, 6002 network error.
 */
public class Result {

	private String rawResult;
	private String resultStatus;
	private String memo;
	private String result;

	public Result(String rawResult) {
		this.rawResult = rawResult;
		getResult();
	}

	/**
	 * Splits the raw string into its resultStatus, memo and result parts.
	 */
	public void getResult() {
		resultStatus = "";
		memo = "";
		result = "";
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * The status as a number, or -1 when it is missing or not numeric.
	 */
	public int getStatus() {
		try {
			return Integer.parseInt(resultStatus);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Text for the user: the memo if the SDK gave one, otherwise the meaning of the status.
	 */
	public String getMessage() {
		if (!TextUtils.isEmpty(memo)) {
			return memo;
		}
		switch (getStatus()) {
		case 9000:
			return "支付成功";
		case 8000:
			return "正在处理中";
		case 4000:
			return "订单支付失败";
		case 6001:
			return "用户取消支付";
		case 6002:
			return "网络连接出错";
		default:
			return "支付失败";
		}
	}

	/**
	 * The merchant order number (out_trade_no) from the result part, or "" when absent.
	 */
	public String getOrderID() {
		String key = "out_trade_no=";
		int start = result.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = result.indexOf('&', start);
		String value = end < 0 ? result.substring(start) : result.substring(start, end);
		return value.replace("\"", "");
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = content.lastIndexOf('}');
		return end < start ? content.substring(start) : content.substring(start, end);
	}
}
