/*
 * Receives the payment SDK's result string that Payment's background thread posts as message 1 and
 * parses its status. Status "9000" reports the payment to the server and queries the order status;
 * any other status opens the pay-failed screen.
 */
package com.fennenex.dudu.order.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fennenex.dudu.alipay.Result;

class PaymentHandler extends Handler {
	final Payment payment;

	PaymentHandler(Payment aty) {
		payment = aty;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj is parsed before what is checked, so every message must carry a string.
		Result result = new Result((String) msg.obj);
		result.getResult();
		String resultStatus = result.getResultStatus();

		switch (msg.what) {
		case 1:
			if (TextUtils.equals(resultStatus, "9000")) {
				// 支付成功
				new ClientPaidTask(payment.mActivity, payment.getOrderId()).execute();
				new QueryOrderStatusTask(payment.mActivity, payment.getOrder()).execute(); // 查询订单是否支付成功
			} else {
				Payment.payFaild(payment.mActivity, payment.mOrder);
			}
			break;
		}
	}
}
