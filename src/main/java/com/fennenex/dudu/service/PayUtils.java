/*
 * True only when the api package's account reports a pay password.
 */
package com.fennenex.dudu.service;

/**
 * 支付是否可用：账户已设置支付密码
 */
public class PayUtils {

	public static boolean isAvailable() {
		return com.fennenex.dudu.api.PayUtils.getAccount().hasPayPassword();
	}
}
