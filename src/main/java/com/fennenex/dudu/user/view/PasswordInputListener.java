/*
 * Runs each time the keyboard reaches six digits and moves the pay-password screen through its
 * steps using two fields. In modify mode, payPassword holds the old password; pendingPassword
 * holds the first entry of the new one. A matching second entry sends modify or set, while a
 * mismatch drops the first entry and restarts the new-password step.
 */
package com.fennenex.dudu.user.view;

import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.api.PayUtils;
import com.fennenex.dudu.ui.widget.PasswordKeyboard;

/**
 * 输满六位密码：修改时先验证原密码，再输入两次新密码；设置（含短信验证后重设）时输入两次密码。
 */
class PasswordInputListener implements PasswordKeyboard.OnPasswordListener {

	final AtyPayPasswordSet activity;

	PasswordInputListener(AtyPayPasswordSet activity) {
		this.activity = activity;
	}

	@Override
	public void onPassword(String password) {
		activity.warnView.setVisibility(View.GONE);
		// In modify mode, only the entry made while payPassword is unset counts as the old
		// password. It is stored before the verify request, and that request's failure callback
		// clears it.
		if (activity.mode == AtyPayPasswordSet.MODE_MODIFY && activity.payPassword == null) {
			// 验证原支付密码
			activity.payPassword = password;
			PayUtils.verifyPayPassword(activity, password, new PayPasswordVerifyCallback(activity, activity));
			return;
		}
		if (activity.pendingPassword == null) {
			activity.pendingPassword = password;
			activity.titleView.setText(activity.getString(R.string.pay_password_again));
			activity.passwordInput.clear();
			return;
		}
		if (!activity.pendingPassword.equals(password)) {
			activity.pendingPassword = null;
			activity.warnView.setText(activity.getString(R.string.pay_password_not_same));
			activity.warnView.setVisibility(View.VISIBLE);
			activity.titleView.setText(activity.getString(activity.mode == AtyPayPasswordSet.MODE_MODIFY
					? R.string.pay_password_new : R.string.pay_password_verify_pay));
			activity.passwordInput.clear();
			return;
		}
		if (activity.mode == AtyPayPasswordSet.MODE_MODIFY) {
			PayUtils.modifyPayPassword(activity, password, activity.payPassword, new PasswordModifyCallback(activity, activity));
		} else {
			PayUtils.setPayPassword(activity, password, activity.verifyCode, new PasswordSetCallback(activity, activity));
		}
	}
}
