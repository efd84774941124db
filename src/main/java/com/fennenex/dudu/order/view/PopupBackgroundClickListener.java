/*
 * Tapping the popup's empty background dismisses the evaluation activity's photo picker popup.
 */
package com.fennenex.dudu.order.view;

import android.view.View;

/**
 * 点选图弹出框的空白处：关闭弹出框。
 */
class PopupBackgroundClickListener implements View.OnClickListener {

	final AtyOrderEvaluate activity;

	PopupBackgroundClickListener(AtyOrderEvaluate activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cameraPopup.dismiss();
	}
}
