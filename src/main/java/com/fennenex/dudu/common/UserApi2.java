/*
 * Subclass of api.UserApi2 that adds requestVerificationCode as another name for the inherited
 * sendVerificationCode.
 */
package com.fennenex.dudu.common;

import android.content.Context;

import com.fennenex.net.http.HttpTask;

/**
 * 用户接口（注册页用的名字），同 api.UserApi2
 */
public class UserApi2 extends com.fennenex.dudu.api.UserApi2 {

	/**
	 * 发送短信验证码
	 */
	public static void requestVerificationCode(Context context, String mobile, HttpTask.Callback callback) {
		// Passes context, mobile and callback on unchanged.
		sendVerificationCode(context, mobile, callback);
	}
}
