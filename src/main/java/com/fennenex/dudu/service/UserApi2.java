/*
 * Subclass of the api UserApi2 that adds entry points under other names for the phone rebinding
 * flow.
 */
package com.fennenex.dudu.service;

import android.content.Context;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.net.http.HttpTask;

/**
 * 用户接口（换绑手机用的名字），同 api.UserApi2
 */
public class UserApi2 extends com.fennenex.dudu.api.UserApi2 {

	/**
	 * 发送短信验证码
	 */
	public static void sendVerifyCode(Context context, String mobile, HttpTask.Callback callback) {
		// Pure delegate to the inherited sendVerificationCode.
		sendVerificationCode(context, mobile, callback);
	}

	/**
	 * 换绑手机：先用原手机号和它收到的验证码解除绑定，再用新手机号和它收到的验证码绑定
	 */
	public static void unbind(Context context, String mobile, String verifyCode, HttpTask.Callback callback) {
		// Builds a POST to /user/unbind carrying the number and its code, with the caller's
		// callback set on the task.
		HttpTask task = new HttpTask(context);
		task.setUrl(MyApplication.apiUrl + "/user/unbind");
		task.setMethod("POST");
		task.addParam("mobile", mobile);
		task.addParam("verifyCode", verifyCode);
		task.setCallback(callback);
		task.showLoading();
	}
}
