/*
 * Confirm button of the redeem success popup: dismisses the popup, then finishes the exchange
 * page.
 */
package com.fennenex.dudu.user.view;

import android.view.View;

/**
 * 兑换成功弹窗的确定：关闭弹窗和兑换页。
 */
class ExchangeDialogClickListener implements View.OnClickListener {

	final AtyExchange activity;

	ExchangeDialogClickListener(AtyExchange activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exchangeDialog.dismiss();
		activity.finish();
	}
}
