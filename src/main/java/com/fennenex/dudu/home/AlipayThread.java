/*
 * Runs off the UI thread with a signed order string and hands back the string that the call
 * returns, wrapped in a message whose what is SDK_PAY_FLAG and sent to the order list's mHandler.
 */
package com.fennenex.dudu.home;

import android.os.Message;

import com.alipay.android.app.sdk.a_2;

class AlipayThread extends Thread {

	/**
	 * Message code for payment results; the countdown tick in the handler uses 0, so the two cases
	 * stay apart.
	 */
	static final int SDK_PAY_FLAG = 1;
	
	private final String aliPayOrderInfo;

	final PayButtonClickListener listener;
	
	AlipayThread(PayButtonClickListener listener, String batchOrderInfo) {
		this.listener = listener;
		this.aliPayOrderInfo = batchOrderInfo;
	}
	
	@Override
	public void run() {
		// 构造支付对象
		a_2 alipay = new a_2(listener.adapter.outer,listener.adapter.outer.mHandler);
		// 调用支付接口，获取支付结果
		String result = alipay.a(aliPayOrderInfo);
		String alipayResult = "alipayResult = " + result;
		
		Message msg = new Message();
		msg.what = SDK_PAY_FLAG;
		msg.obj = result;
		listener.adapter.outer.mHandler.sendMessage(msg);
	}
	
}
