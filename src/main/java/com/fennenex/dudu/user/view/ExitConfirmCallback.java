/*
 * Handles both buttons of the unsaved-changes dialog. The dialog is always dismissed first; the
 * confirm button then reuses the page's right-button save action, and any other button finishes
 * the page.
 */
package com.fennenex.dudu.user.view;

import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.view.dialog.CustomizedDialog;

/**
 * 未保存就返回时的确认：“直接退出”关闭页面，“提交保存”上传资料。
 */
class ExitConfirmCallback implements CustomizedDialog.CustomizedDialogListener {

	final AtyPersonalInfo activity;

	ExitConfirmCallback(AtyPersonalInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		if (v.getId() == R.id.customized_dialog_confirm) {
			activity.rightBtnClick(v);
		} else {
			activity.finish();
		}
	}
}
