/*
 * Handler that drives the pay countdown and receives Alipay results on the UI thread. Message 0
 * displays the remaining time, decrements the shared static count and re-posts itself one second
 * later. When count reaches exactly zero it calls onResume and stops re-posting; a negative count
 * also stops the loop. Message 1 parses the SDK result string: status "9000" starts an
 * order-status query, and any other status toasts the result text.
 */
package com.fennenex.dudu.order.view;

import android.os.Handler;
import android.os.Message;

import com.fennenex.dudu.alipay.Result;
import com.fennenex.dudu.base.view.toast.ToastUtil;

class AtyOrderDetail$2 extends Handler {
	final AtyOrderDetail activity;

	AtyOrderDetail$2(AtyOrderDetail activity) {
		super();
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// pay countdown tick, once per second
			boolean isOnHandler = false;
			if (AtyOrderDetail.count > 0) {
				isOnHandler = true;
				long time = AtyOrderDetail.count * 1000;
				String p = this.activity.formatMMSS
						.format(Long.valueOf(time));
				this.activity.toPayremainTv.setText(p);
				AtyOrderDetail.count = AtyOrderDetail.count - 1;
			} else if (AtyOrderDetail.count == 0) {
				isOnHandler = false;
				this.activity.onResume();
			}
			if (isOnHandler == true) {
				Message timerMessage = this.activity.mHandler.obtainMessage(0);
				this.activity.mHandler.sendMessageDelayed(timerMessage, 1000);
			}
			break;
		case 1:
			// Alipay result
			Result resultObj = new Result((String) msg.obj);
			String resultInfo = resultObj.getResult();
			String resultStatus = resultObj.getResultStatus();
			if ("9000".equalsIgnoreCase(resultStatus)) {
				this.activity.new QueryOrderStatusTask()
						.execute(new String[0]);
			} else {
				ToastUtil.showShort(this.activity, resultInfo);
			}
			break;
		default:
			break;
		}
	}
}
