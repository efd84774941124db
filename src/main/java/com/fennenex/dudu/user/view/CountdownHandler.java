/*
 * Drives the resend countdown on the forgot-password screen. While the screen's countdown is
 * positive, it re-posts message 0 to itself every second; at zero it resets the count to 60 and
 * swaps the send view back in.
 */
package com.fennenex.dudu.user.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 重发验证码倒计时：每秒减一，到 0 时恢复“获取验证码”。
 */
class CountdownHandler extends Handler {

	final AtyPaypasswordForgot screen;

	CountdownHandler(AtyPaypasswordForgot screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		if (screen.countdown > 0) {
			screen.resendDisabledView.setText(screen.countdown + "秒后重发");
			screen.countdown--;
			sendEmptyMessageDelayed(0, 1000);
		} else {
			screen.countdown = 60;
			screen.resendDisabledView.setVisibility(View.GONE);
			screen.sendCodeView.setVisibility(View.VISIBLE);
		}
	}
}
