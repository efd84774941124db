/*
 * Counts the register page's resend delay by re-posting message 0 every second while countdown is
 * above zero. At zero it resets the count to 60 and shows the send button again.
 */
package com.fennenex.dudu.user.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 注册页重发验证码倒计时：每秒减一，到 0 时恢复“获取验证码”。
 */
class RegisterHandler extends Handler {

	final AtyRegister screen;

	RegisterHandler(AtyRegister screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		if (screen.countdown > 0) {
			screen.verificateNoclickButton.setText(screen.countdown + "秒后重发");
			screen.countdown--;
			sendEmptyMessageDelayed(0, 1000);
		} else {
			screen.countdown = 60;
			screen.verificateNoclickButton.setVisibility(View.GONE);
			screen.verificateButton.setVisibility(View.VISIBLE);
		}
	}
}
