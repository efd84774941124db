/*
 * Checks the redeem form in order: a code is required first, then a pay password must exist, and
 * only then is the typed password required before redeem runs.
 */
package com.fennenex.dudu.user.view;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.service.PayUtils;

/**
 * 兑换按钮：未设置支付密码时先去设置（返回后在 onActivityResult 中兑换），否则兑换。
 */
class ExchangeSubmitListener implements View.OnClickListener {

	final AtyExchange activity;

	ExchangeSubmitListener(AtyExchange activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String code = activity.codeText.getText().toString().trim();
		String password = activity.passwordText.getText().toString().trim();
		if (StringUtils.isEmpty(code)) {
			ToastUtils.show(activity, "请输入兑换码");
			return;
		}
		// This check runs before the password field check, so users without a pay password are
		// sent to set one even if they typed something.
		if (!PayUtils.isAvailable()) {
			ToastUtils.show(activity, "请先设置支付密码");
			// AtyExchange.REQUEST_REDEEM
			activity.startActivityForResult(new Intent(activity, AtyPayPasswordSet.class), 1);
			return;
		}
		if (StringUtils.isEmpty(password)) {
			ToastUtils.show(activity, "请输入支付密码");
			return;
		}
		activity.redeem(code, password);
	}
}
