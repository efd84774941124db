/*
 * Cancel button of the photo picker popup; it only dismisses the evaluation activity's
 * cameraPopup.
 */
package com.fennenex.dudu.order.view;

import android.view.View;

/**
 * 选图弹出框的“取消”：关闭弹出框。
 */
class CancelPopupClickListener implements View.OnClickListener {

	final AtyOrderEvaluate activity;

	CancelPopupClickListener(AtyOrderEvaluate activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cameraPopup.dismiss();
	}
}
