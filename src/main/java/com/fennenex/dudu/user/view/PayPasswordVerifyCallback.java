/*
 * Result of checking the old password in modify mode. Success clears the keyboard for the new
 * password, and every failure clears payPassword so the next six digits are verified again.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.view.View;

import com.fennenex.dudu.R;

/**
 * 原支付密码验证：通过后输入新密码；密码错误时显示重试/忘记密码。
 */
class PayPasswordVerifyCallback extends AccountCallback {

	final AtyPayPasswordSet screen;

	PayPasswordVerifyCallback(AtyPayPasswordSet screen, Context context) {
		super(screen, context);
		this.screen = screen;
	}

	@Override
	public void onSuccess(String body) {
		screen.titleView.setText(screen.getString(R.string.pay_password_new));
		screen.passwordInput.clear();
	}

	@Override
	public void onFailure(int statusCode, String message) {
		screen.payPassword = null;
		// Status 400 shows the retry/forgot panel with its mask and skips the shared toast.
		if (statusCode == 400) {
			screen.chargeView.setVisibility(View.VISIBLE);
			screen.maskView.setVisibility(View.VISIBLE);
		} else {
			super.onFailure(statusCode, message);
			screen.passwordInput.clear();
		}
	}
}
