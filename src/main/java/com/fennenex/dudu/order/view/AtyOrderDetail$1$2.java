package com.fennenex.dudu.order.view;

import android.os.Message;

import com.alipay.android.app.sdk.a_2;

// Runs the Alipay payment off the UI thread and posts the result to the activity's handler
class AtyOrderDetail$1$2 extends Thread {
	final AtyOrderDetail$1 listener;
	private final String aliPayOrderInfo;
	
	AtyOrderDetail$1$2(AtyOrderDetail$1 listener, String aliPayOrderInfo) {
		super();
		this.listener = listener;
		this.aliPayOrderInfo = aliPayOrderInfo;
	}
	
	public void run() {
		a_2 localPay = new a_2(this.listener.activity, this.listener.activity.mHandler);
		String alipayResult = localPay.a(this.aliPayOrderInfo);
		StringBuilder paramTaskinfo = new StringBuilder("alipayResult = ");
		paramTaskinfo.append(alipayResult);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = alipayResult;
		this.listener.activity.mHandler.sendMessage(msg);
	}
}
