/*
 * On a successful redeem, updates the stored account from the body. It then builds a new popup
 * whose text shows the body's amount and the account balance, and whose button closes the page.
 * Any JSON error goes to onFailure with a fixed message.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.api.PayUtils;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.ui.dialog.ExchangeDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换结果：成功时弹窗显示存入的金额和账户余额。
 */
class RedeemCallback extends AccountCallback {

	final AtyExchange screen;

	RedeemCallback(AtyExchange screen, Context context) {
		super(screen, context);
		this.screen = screen;
	}

	@Override
	public void onSuccess(String body) {
		try {
			PayUtils.updateAccount(body);
			JSONObject obj = new JSONObject(body);
			screen.exchangeDialog = new ExchangeDialog(screen, R.layout.dudu_aty_exchange_dialog);
			((TextView) screen.exchangeDialog.findView(R.id.exchange_dialog_text)).setText("兑换成功，"
					+ StringUtils.formatPrice(obj.optDouble("amount")) + "元已存入账户，余额"
					+ StringUtils.formatPrice(PayUtils.getAccount().getBalance()) + "元");
			screen.exchangeDialog.findView(R.id.charge_submit).setOnClickListener(new ExchangeDialogClickListener(screen));
			screen.exchangeDialog.show(screen.findViewById(R.id.exchange_window));
		} catch (JSONException e) {
			onFailure(0, "兑换失败");
		}
	}
}
