/*
 * Drives the pay-password screen in one of three modes: set, modify or verify. onCreate derives
 * the mode from the account, lets a FUNCTION intent extra override it and reads an optional SMS
 * code from the VerifyCode extra. It then builds the views and applies the titles for that mode.
 * Digits are typed on a PasswordKeyboard whose listener is a PasswordInputListener built around
 * this activity. The private helpers send verify, modify or set requests through PayUtils or
 * ChargeApi, each with its own callback, and a masked retry panel offers clearing the input or
 * opening the forgot-password screen.
 */
package com.fennenex.dudu.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.api.ChargeApi;
import com.fennenex.dudu.api.PayUtils;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.ui.widget.PasswordKeyboard;

/**
 * 密码功能 包括验证，设置，修改 密码
 */
public class AtyPayPasswordSet extends BaseActivity {
	// 功能模式：设置、修改、验证密码
	public static final int MODE_SET = 1;
	public static final int MODE_MODIFY = 2;
	public static final int MODE_VERIFY = 3;

	// 控件
	PasswordKeyboard passwordInput;
	TextView titleView;
	TextView warnView;
	TextView submitView;

	View chargeView;
	View maskView;

	// 当前模式
	int mode = MODE_MODIFY;
	// 暂存密码
	String pendingPassword;
	// 短信验证码
	String verifyCode;
	// 暂存支付密码
	String payPassword;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.setupContentView(savedInstanceState, R.layout.dudu_aty_pay_password_set);
		showLeftButton();
		// An account that already has a pay password starts in modify mode (2); any other account
		// starts in set mode (1).
		if (PayUtils.getAccount().hasPayPassword()) {
			mode = MODE_MODIFY;
		} else {
			mode = MODE_SET;
		}
		// The current mode is the default, so a missing extra keeps it; e.g. the forgot screen
		// sends FUNCTION=3, which turns modify (2) into verify (3).
		int intExtra = getIntent().getIntExtra("FUNCTION", mode);
		if (intExtra != mode) {
			mode = intExtra;
		}
		// Null when the screen is opened without this extra, as AtyPayPassword opens it.
		verifyCode = getIntent().getStringExtra("VerifyCode");

		// initViews must run first: updateTitleForMode writes to titleView and submitView, which
		// are only looked up there.
		initViews();
		updateTitleForMode();
	}

	private void initRetryViews() {
		chargeView = findViewById(R.id.order_charge);
		maskView = findViewById(R.id.mask);

		((TextView) findViewById(R.id.order_charge_text)).setText("输入密码错误，请重试");
		TextView cancelView = (TextView) findViewById(R.id.order_charge_cancel);
		cancelView.setText("重试");
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				chargeView.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				passwordInput.clear();
			}
		});

		TextView goView = (TextView) findViewById(R.id.order_charge_go);
		goView.setText("忘记密码");
		goView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				chargeView.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				startActivity(new Intent(AtyPayPasswordSet.this, AtyPaypasswordForgot.class));
			}
		});

	}

	private void initViews() {
		chargeView = findViewById(R.id.order_charge);
		maskView = findViewById(R.id.mask);

		((TextView) findViewById(R.id.order_charge_text)).setText("输入密码错误，请重试");
		TextView cancelView = (TextView) findViewById(R.id.order_charge_cancel);
		cancelView.setText("重试");
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				chargeView.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				// passwordInput is read when the button is clicked, so assigning it further down
				// in this method is early enough.
				passwordInput.clear();
			}
		});

		TextView goView = (TextView) findViewById(R.id.order_charge_go);
		goView.setText("忘记密码");
		goView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				chargeView.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				startActivity(new Intent(AtyPayPasswordSet.this, AtyPaypasswordForgot.class));
			}
		});

		// 获取密码控件
		passwordInput = new PasswordKeyboard(this);
		// The keyboard is created in code rather than looked up from the layout.
		passwordInput.setOnPasswordListener(new PasswordInputListener(this));

		titleView = (TextView) findViewById(R.id.pay_password_title);
		warnView = (TextView) findViewById(R.id.pay_password_warn);
		// The warning and submit views start hidden; updateTitleForMode also hides submit in both
		// of its handled branches.
		warnView.setVisibility(View.GONE);
		submitView = (TextView) findViewById(R.id.pay_password_submit);
		submitView.setVisibility(View.GONE);
	}

	/**
	 * 验证支付密码
	 * 
	 * @param password
	 */
	private void checkPassword(final String password) {
		PayUtils.verifyPayPassword(this, password, new PayPasswordVerifyCallback(this, this));
	}

	/**
	 * 验证账户密码
	 * 
	 * @param password
	 */
	private void validatePassword(final String password) {
		ChargeApi.verifyPassword(this, password, new AccountPasswordVerifyCallback(this, this));
	}

	/**
	 * 修改密码
	 * 
	 * @param password
	 * @param oldPassword
	 */
	private void modifyPassword(final String password, final String oldPassword) {
		PayUtils.modifyPayPassword(this, password, oldPassword, new PasswordModifyCallback(this, this));
	}

	/**
	 * 设置密码
	 * 
	 * @param password
	 * @param mobileVerifyCode
	 *            短信验证码
	 */
	private void setPassword(final String password, final String mobileVerifyCode) {
		PayUtils.setPayPassword(this, password, mobileVerifyCode, new PasswordSetCallback(this, this));
	}

	/**
	 * 根据模式更新标题和界面
	 */
	final void updateTitleForMode() {
		switch (mode) {
		case MODE_SET:
		// Verify mode gets the same titles as set mode; any mode outside the three constants
		// leaves both titles as they are.
		case MODE_VERIFY:
			setTitleText(getString(R.string.pay_password_set));
			titleView.setText(getString(R.string.pay_password_verify_pay));
			submitView.setVisibility(View.GONE);

			break;
		case MODE_MODIFY:
			setTitleText(getString(R.string.pay_password_modify));

			titleView.setText(getString(R.string.pay_password_verify_id));
			submitView.setVisibility(View.GONE);

			break;
		default:
			break;
		}
	}
}
