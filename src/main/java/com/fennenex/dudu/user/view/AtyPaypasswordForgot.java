/*
 * Resets a forgotten pay password by SMS. onCreate shows the mobile number from UserManager and
 * wires the send-code and verify buttons to onClick. Sending goes through UserApi2 with a
 * VerificationCodeCallback, and a CountdownHandler is created for this activity. Pressing verify
 * hands the typed code to AtyPayPasswordSet in verify mode and closes this screen.
 */
package com.fennenex.dudu.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.api.UserApi2;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.model.UserManager;

/**
 * 忘记支付密码
 */
public class AtyPaypasswordForgot extends BaseActivity implements OnClickListener {
	private EditText codeInput;
	private TextView mobileView;
	Handler timerHandler;
	TextView sendCodeView;
	TextView resendDisabledView;

	LinearLayout verifyLayout;

	int countdown = 60;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.setupContentView(savedInstanceState, R.layout.dudu_aty_pay_password_forgot);
		showLeftButton();
		setTitleText(getString(R.string.pay_password_forgot));
		verifyLayout = (LinearLayout) findViewById(R.id.dudu_aty_verification_sms_verificate_ll);
		mobileView = (TextView) findViewById(R.id.dudu_aty_verification_sms_mobile);
		sendCodeView = (TextView) findViewById(R.id.dudu_aty_password_sms_sent_verificationcode);
		resendDisabledView = (TextView) findViewById(R.id.dudu_aty_verification_sms_sent_verificationcode_noclick);
		codeInput = (EditText) findViewById(R.id.dudu_aty_verification_sms_verificationcode);
		TextView verifyView = (TextView) findViewById(R.id.dudu_aty_password_sms_verificate);
		sendCodeView.setOnClickListener(this);
		verifyView.setOnClickListener(this);

		mobileView.setText(UserManager.getInstance().getMobile());
		// Created after the views are looked up, with this activity passed in.
		timerHandler = new CountdownHandler(this);
	}

	private void initViews() {
		verifyLayout = (LinearLayout) findViewById(R.id.dudu_aty_verification_sms_verificate_ll);
		mobileView = (TextView) findViewById(R.id.dudu_aty_verification_sms_mobile);
		sendCodeView = (TextView) findViewById(R.id.dudu_aty_password_sms_sent_verificationcode);
		resendDisabledView = (TextView) findViewById(R.id.dudu_aty_verification_sms_sent_verificationcode_noclick);
		codeInput = (EditText) findViewById(R.id.dudu_aty_verification_sms_verificationcode);
		TextView verifyView = (TextView) findViewById(R.id.dudu_aty_password_sms_verificate);
		sendCodeView.setOnClickListener(this);
		verifyView.setOnClickListener(this);
		mobileView.setText(UserManager.getInstance().getMobile());
		timerHandler = new CountdownHandler(this);
	}

	/**
	 * 发送短信验证码
	 */
	private void sendVerificationCode() {
		String mobile = UserManager.getInstance().getMobile().toString().trim();
		if (!StringUtils.isEmpty(mobile)) {
			UserApi2.sendVerificationCode(this, mobile, new VerificationCodeCallback(this, this));
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.dudu_aty_password_sms_sent_verificationcode:
			// 发送短信验证码
			String mobile = UserManager.getInstance().getMobile().toString().trim();
			if (!StringUtils.isEmpty(mobile)) {
				UserApi2.sendVerificationCode(this, mobile, new VerificationCodeCallback(this, this));
			}
			break;

		case R.id.dudu_aty_password_sms_verificate:
			// 修改支付密码
			Intent intent = new Intent(getApplicationContext(), AtyPayPasswordSet.class);
			// An explicit verify mode makes AtyPayPasswordSet use it even when the account already
			// has a pay password.
			intent.putExtra("FUNCTION", AtyPayPasswordSet.MODE_VERIFY);
			// The trimmed code travels under the VerifyCode key, which AtyPayPasswordSet reads in
			// onCreate.
			intent.putExtra("VerifyCode", codeInput.getText().toString().trim());
			startActivity(intent);
			// Finishing removes this screen from the back stack, so leaving the set screen returns
			// to whatever opened the forgot screen.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送短信到mobile
	 * 
	 * @param mobile
	 */
	private void sendVerificationCodeTo(final String mobile) {
		// Sends to the given number as it is, without the trim and blank check that the click
		// handler applies.
		UserApi2.sendVerificationCode(this, mobile, new VerificationCodeCallback(this, this));
	}
}
