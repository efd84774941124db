/*
 * Thread that passes signed Alipay order info to the SDK class a_2, built with the outer activity
 * and its handler. It forwards the returned string to that handler.
 */
package com.fennenex.dudu.order.view;

import android.os.Message;

import com.alipay.android.app.sdk.a_2;

// Runs the Alipay payment off the UI thread and posts the result to the activity's handler
class AtyOrderDetail$OrderChangePayTypeTask$1 extends Thread {
	final AtyOrderDetail.OrderChangePayTypeTask task;
	private final String aliPayOrderInfo;
	
	AtyOrderDetail$OrderChangePayTypeTask$1(
			AtyOrderDetail.OrderChangePayTypeTask task,
			String aliPayOrderInfo) {
		super();
		this.task = task;
		this.aliPayOrderInfo = aliPayOrderInfo;
	}
	
	public void run() {
		a_2 localPay = new a_2(this.task.this$0, this.task.this$0.mHandler);
		String alipayResult = localPay.a(this.aliPayOrderInfo);
		StringBuilder paramTaskinfo = new StringBuilder("alipayResult = ");
		paramTaskinfo.append(alipayResult);
		Message msg = new Message();
		// what = 1 routes the string to the handler branch that parses the Alipay result; any
		// other value would be ignored there.
		msg.what = 1;
		msg.obj = alipayResult;
		this.task.this$0.mHandler.sendMessage(msg);
	}
}
