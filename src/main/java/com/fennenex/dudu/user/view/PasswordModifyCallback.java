/*
 * Ends a modify attempt. Success reports RESULT_OK and closes the screen. Any failure, after the
 * shared toast or login handling, clears both stored passwords and the keyboard, so entry restarts
 * at the old password.
 */
package com.fennenex.dudu.user.view;

import android.app.Activity;
import android.content.Context;

import com.fennenex.dudu.base.view.toast.ToastUtils;

/**
 * 修改支付密码：成功后返回上一页，失败时从验证原密码重来。
 */
class PasswordModifyCallback extends AccountCallback {

	final AtyPayPasswordSet screen;

	PasswordModifyCallback(AtyPayPasswordSet screen, Context context) {
		super(screen, context);
		this.screen = screen;
	}

	@Override
	public void onSuccess(String body) {
		ToastUtils.show(context, "支付密码修改成功");
		screen.setResult(Activity.RESULT_OK);
		screen.finish();
	}

	@Override
	public void onFailure(int statusCode, String message) {
		super.onFailure(statusCode, message);
		screen.payPassword = null;
		screen.pendingPassword = null;
		screen.updateTitleForMode();
		screen.passwordInput.clear();
	}
}
