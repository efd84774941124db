/*
 * Shows the pay-password menu with two entries: one opens AtyPayPasswordSet for a result, the
 * other opens AtyPaypasswordForgot.
 */
package com.fennenex.dudu.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.BaseActivity;

/**
 * 支付密码
 */
public class AtyPayPassword extends BaseActivity {
	private static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.setupContentView(savedInstanceState, R.layout.dudu_aty_pay_password);
		setTitleText("密码管理");
		showLeftButton();
		initPasswordButtons();
	}

	// 绑定点击事件
	private void initPasswordButtons() {
		// No FUNCTION extra is sent, so AtyPayPasswordSet chooses set or modify mode from whether
		// the account already has a pay password.
		findViewById(R.id.password_set).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 设置/更改支付密码
				Intent intent = new Intent(getApplicationContext(), AtyPayPasswordSet.class);
				startActivityForResult(intent, REQUEST_CODE);
			}

		});
		findViewById(R.id.password_forgot).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 忘记密码
				startActivity(new Intent(getApplicationContext(), AtyPaypasswordForgot.class));
			}

		});
	}

}
