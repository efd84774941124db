/*
 * Swaps the send button for its disabled twin and posts message 0, so the screen's handler starts
 * counting down from its countdown value.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.view.View;

import com.fennenex.dudu.base.view.toast.ToastUtils;

/**
 * 注册页验证码已发送：开始倒计时，倒计时结束前不能重发。
 */
class SendCodeCallback2 extends AccountCallback {

	final AtyRegister screen;

	SendCodeCallback2(AtyRegister screen, Context context) {
		super(screen, context);
		this.screen = screen;
	}

	@Override
	public void onSuccess(String body) {
		ToastUtils.show(context, "验证码已发送");
		screen.verificateButton.setVisibility(View.GONE);
		screen.verificateNoclickButton.setVisibility(View.VISIBLE);
		screen.handler.sendEmptyMessage(0);
	}
}
