/*
 * Lazy singleton that reads pay_info through PrefUtils. clearPayInfo removes the key from the same
 * user_pref file using the given context and commits synchronously.
 */
package com.fennenex.dudu.util;

import android.content.Context;

/**
 * 进行中的支付信息（发起支付时保存，支付结束后清除），保存在偏好设置 pay_info 中
 */
public class PayUtils {

	private static PayUtils instance;

	public static PayUtils getInstance() {
		if (instance == null) {
			instance = new PayUtils();
		}
		return instance;
	}

	public String getPayInfo() {
		return PrefUtils.getString("pay_info", "");
	}

	public static void clearPayInfo(Context context) {
		context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().remove("pay_info").commit();
	}
}
