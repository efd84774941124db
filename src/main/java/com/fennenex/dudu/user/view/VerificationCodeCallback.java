/*
 * After the forgot-password code is sent, swaps the send view for the disabled one and posts
 * message 0 to the screen's timer handler to start the countdown.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.view.View;

import com.fennenex.dudu.base.view.toast.ToastUtils;

/**
 * 短信验证码已发送：开始倒计时，倒计时结束前不能重发。
 */
class VerificationCodeCallback extends AccountCallback {

	final AtyPaypasswordForgot screen;

	VerificationCodeCallback(AtyPaypasswordForgot screen, Context context) {
		super(screen, context);
		this.screen = screen;
	}

	@Override
	public void onSuccess(String body) {
		ToastUtils.show(context, "验证码已发送");
		screen.sendCodeView.setVisibility(View.GONE);
		screen.resendDisabledView.setVisibility(View.VISIBLE);
		screen.timerHandler.sendEmptyMessage(0);
	}
}
