/*
 * Applies the change-phone countdowns on the handler's thread. Message 0 drives the old-phone
 * buttons and message 1 the new-phone ones, and show writes back the counter it returns.
 */
package com.fennenex.dudu.user.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fennenex.dudu.R;

/**
 * 换绑手机的倒计时显示：消息 0 更新原手机的按钮，1 更新新手机的按钮；到 0 时恢复可点的“重新获取”。
 */
class ExUserHandler extends Handler {

	final AtyExUser screen;

	ExUserHandler(AtyExUser screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			screen.oldCountdown = show(screen.verifyButton, screen.verifyButtonDisabled, screen.oldCountdown);
		} else if (msg.what == 1) {
			screen.newCountdown = show(screen.verifyNewButton, screen.verifyNewButtonDisabled, screen.newCountdown);
		}
	}

	/**
	 * A non-zero count shows the disabled label with the seconds left and keeps the value. Zero
	 * restores the button and returns 60, so the next countdown starts full.
	 */
	private int show(TextView button, TextView disabled, int countdown) {
		if (countdown != 0) {
			button.setVisibility(View.GONE);
			disabled.setVisibility(View.VISIBLE);
			disabled.setText(countdown + screen.getString(R.string.verification_sms_sent_verificationcode_info));
			return countdown;
		}
		button.setVisibility(View.VISIBLE);
		disabled.setVisibility(View.GONE);
		button.setText(screen.getString(R.string.verification_sms_sent_verificationcode_again));
		return 60;
	}
}
