/*
 * Stand-in for the old Alipay SDK's pay class (com.alipay.android.app.sdk, obfuscated name a_2),
 * which no registry serves (the served alipaysdk-android has only com.alipay.sdk.app.PayTask).
 * There is no Alipay app or server here, so a payment never happens: a(orderInfo) answers at
 * once, in the SDK's result format, that the user cancelled (resultStatus 6001); the order stays
 * unpaid.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a_2 {

	public a_2(Activity activity, Handler handler) {
	}

	/** Pays the order described by orderInfo; returns the result text. */
	public String a(String orderInfo) {
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
