/*
 * Handles taps on the login screen's send-code and verify controls. It reads the trimmed phone
 * number and code and checks them in order. The first failed check shows a toast; if all pass, it
 * starts the matching task on the given AtyUserLogin. It reads the activity's package-level mobile
 * and vCode fields, so initView must have bound them before any tap.
 */
package com.fennenex.dudu.user.view;

import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.toast.ToastUtil;

class AtyUserLoginClickListener implements View.OnClickListener {
	private final AtyUserLogin login;
	
	AtyUserLoginClickListener(AtyUserLogin login) {
		this.login = login;
	}
	
	@Override
	public void onClick(View v) {
		String mobileNo = "";
		String verifyCode = "";
		switch (v.getId()) {
		case R.id.dudu_aty_verification_sms_sent_verificationcode:
			mobileNo = login.mobile.getText().toString().trim();
			if (StringUtil.isEmpty(mobileNo)) {// 请输入手机号
				ToastUtil.show(login, login.getResources().getString(
						R.string.verification_sms_mobile_hint));
			} else if (!StringUtil.isPhoneNumber(mobileNo)) {// 手机号不正确
				ToastUtil.show(login, login.getResources().getString(
						R.string.verification_sms_mobile_error));
			} else {// 发送验证码
				// The inner task is created through the activity instance, with the validated
				// number as its only parameter.
				login.new GetVcodeTask().execute(mobileNo);
			}
			break;
		case R.id.dudu_aty_verification_sms_verificate:
			mobileNo = login.mobile.getText().toString().trim();
			verifyCode = login.vCode.getText().toString().trim();
			if (StringUtil.isEmpty(mobileNo)) {// 请输入手机号
				ToastUtil.show(login, login.getResources().getString(
						R.string.verification_sms_mobile_hint));
			} else if (!StringUtil.isPhoneNumber(mobileNo)) {// 手机号不正确
				ToastUtil.show(login, login.getResources().getString(
						R.string.verification_sms_mobile_error));
			} else if (StringUtil.isEmpty(verifyCode)) {// 请输入验证码
				ToastUtil.show(login, login.getResources().getString(
						R.string.verification_sms_input_verificationcode));
			} else {// 登录
				// Number and code are passed in that order, matching params[0] and params[1] in
				// LoginTask.
				login.new LoginTask().execute(mobileNo, verifyCode);
			}
			break;
		// Taps on any other view are ignored.
		default:
			break;
		}

	}
}
