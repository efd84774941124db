/*
 * Ends a set attempt. Success stores the returned account through PayUtils.updateAccount before
 * reporting RESULT_OK, and a parse error there counts as a failure. Failure drops the first entry,
 * resets the title for the mode and clears the keyboard.
 */
package com.fennenex.dudu.user.view;

import android.app.Activity;
import android.content.Context;

import com.fennenex.dudu.api.PayUtils;
import com.fennenex.dudu.base.view.toast.ToastUtils;

import org.json.JSONException;

/**
 * 设置支付密码：成功后返回上一页（结果 RESULT_OK），失败时重新输入。
 */
class PasswordSetCallback extends AccountCallback {

	final AtyPayPasswordSet screen;

	PasswordSetCallback(AtyPayPasswordSet screen, Context context) {
		super(screen, context);
		this.screen = screen;
	}

	@Override
	public void onSuccess(String body) {
		try {
			PayUtils.updateAccount(body);
		} catch (JSONException e) {
			onFailure(0, "设置失败");
			return;
		}
		ToastUtils.show(context, "支付密码设置成功");
		screen.setResult(Activity.RESULT_OK);
		screen.finish();
	}

	@Override
	public void onFailure(int statusCode, String message) {
		super.onFailure(statusCode, message);
		screen.pendingPassword = null;
		screen.updateTitleForMode();
		screen.passwordInput.clear();
	}
}
