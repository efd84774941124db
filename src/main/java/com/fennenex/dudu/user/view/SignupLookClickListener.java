/*
 * Browse without login: opens the home tabs and finishes the signup page, so it is not left on the
 * back stack.
 */
package com.fennenex.dudu.user.view;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.home.AtyHomeTab;

/**
 * 随便看看：不登录，进入首页。
 */
class SignupLookClickListener implements View.OnClickListener {

	final AtySignup screen;

	SignupLookClickListener(AtySignup screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.startActivity(new Intent(screen, AtyHomeTab.class));
		screen.finish();
	}
}
