/*
 * Extends the charge API with pay-password verification, passing its arguments unchanged to
 * PayUtils.verifyPayPassword.
 */
package com.fennenex.dudu.api;

import android.content.Context;

import com.fennenex.net.http.HttpTask;

/**
 * 充值账户接口，同 logic.ChargeApi
 */
public class ChargeApi extends com.fennenex.dudu.logic.ChargeApi {

	/**
	 * 验证账户密码（即支付密码）
	 */
	public static void verifyPassword(Context context, String password, HttpTask.Callback callback) {
		PayUtils.verifyPayPassword(context, password, callback);
	}
}
