/*
 * step picks the phase: 0 reveals the old-phone code row and starts the old countdown thread, and
 * any other value does the same for the new-phone row. A new thread starts on every successful
 * send.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.view.View;

import com.fennenex.dudu.base.view.toast.ToastUtils;

/**
 * 换绑手机的验证码已发送：显示验证码输入行，开始当前步骤的倒计时。
 */
class SendCodeCallback extends AccountCallback {

	final AtyExUser screen;

	SendCodeCallback(AtyExUser screen, Context context) {
		super(screen, context);
		this.screen = screen;
	}

	@Override
	public void onSuccess(String body) {
		ToastUtils.show(context, "验证码已发送");
		if (screen.step == 0) {
			screen.verifiedLayout.setVisibility(View.VISIBLE);
			new Thread(new CountdownRunnableOld(screen)).start();
		} else {
			screen.verifiedNewLayout.setVisibility(View.VISIBLE);
			new Thread(new CountdownRunnableNew(screen)).start();
		}
	}
}
