/*
 * Login on the signup page: success shows the welcome dialog, whose listener moves on; failure
 * only toasts the server message, with no 451 handling.
 */
package com.fennenex.dudu.user.view;

import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.net.http.HttpTask;

/**
 * 注册登录页的登录结果：成功时提示，失败时显示服务器返回的信息。
 */
class SignupCallback implements HttpTask.Callback {

	final AtySignup screen;

	SignupCallback(AtySignup screen) {
		this.screen = screen;
	}

	@Override
	public void onSuccess(String body) {
		screen.showMessageDialog("登录成功，欢迎使用嘟嘟美甲");
	}

	@Override
	public void onFailure(int statusCode, String message) {
		ToastUtils.show(screen, message);
	}
}
