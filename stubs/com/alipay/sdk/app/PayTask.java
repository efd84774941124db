/*
 * Stand-in for the Alipay SDK's PayTask. The served alipaysdk-android has pay(String, boolean) only,
 * not the pay(String) that the app calls, and it would reach Alipay's real servers. There is no
 * Alipay app or server here, so a payment never happens: pay(orderInfo) answers at once, in the
 * SDK's result format, that the user cancelled (resultStatus 6001); the order stays unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Pays the order described by orderInfo; returns the result text. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
