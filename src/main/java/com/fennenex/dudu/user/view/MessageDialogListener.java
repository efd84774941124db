/*
 * Any button of the login-success message opens the home tabs and finishes the signup page, so
 * signup is not left on the back stack.
 */
package com.fennenex.dudu.user.view;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.base.view.dialog.CustomizedMessageDialog;
import com.fennenex.dudu.home.AtyHomeTab;

/**
 * 登录成功提示的确定：进入首页，关闭注册登录页。
 */
class MessageDialogListener implements CustomizedMessageDialog.CustomizedMessageDialogListener {

	final AtySignup screen;

	MessageDialogListener(AtySignup screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.startActivity(new Intent(screen, AtyHomeTab.class));
		screen.finish();
	}
}
