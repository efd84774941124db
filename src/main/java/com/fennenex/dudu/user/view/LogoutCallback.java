/*
 * Handles the logout dialog's buttons. The dialog is dismissed either way, and only the confirm
 * button removes the stored user and finishes the profile page.
 */
package com.fennenex.dudu.user.view;

import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.view.dialog.CustomizedDialog;
import com.fennenex.dudu.user.model.User;

/**
 * 退出登录确认：确定则清掉本地用户并关闭个人资料页，取消只关对话框。
 */
class LogoutCallback implements CustomizedDialog.CustomizedDialogListener {

	final AtyPersonalInfo activity;

	LogoutCallback(AtyPersonalInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		if (v.getId() == R.id.customized_dialog_confirm) {
			User.removeLocalUser();
			activity.finish();
		}
	}
}
