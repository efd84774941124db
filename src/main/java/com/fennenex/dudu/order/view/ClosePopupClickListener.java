/*
 * Close button of the evaluation confirm dialog; it dismisses only the PopupWindow passed in and
 * leaves the page and its entered ratings untouched.
 */
package com.fennenex.dudu.order.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 评价确认框的关闭键：关闭确认框，回到评价页继续修改。
 */
class ClosePopupClickListener implements View.OnClickListener {

	final AtyOrderEvaluate activity;
	final PopupWindow dialog;

	ClosePopupClickListener(AtyOrderEvaluate activity, PopupWindow dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
