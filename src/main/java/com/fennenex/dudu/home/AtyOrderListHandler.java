/*
 * Handles two message kinds for the order list screen. A what of 0 is a once-per-second countdown
 * tick over outer.countdownList, and SDK_PAY_FLAG carries a payment result string. Each tick takes
 * one second off every running countdown. When an order's countdown reaches zero, the tick greys
 * its pay button and marks the order OVERDUE. The tick reposts itself a second later while any
 * countdown is still above zero.
 */
package com.fennenex.dudu.home;

import android.os.Handler;
import android.os.Message;

import com.fennenex.dudu.R;
import com.fennenex.dudu.alipay.Result;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.common.OrderStatus;
import com.fennenex.dudu.home.model.CountDownVo;
import com.fennenex.dudu.order.model.Order;

class AtyOrderListHandler extends Handler {

	final AtyOrderList outer;
	
	AtyOrderListHandler(AtyOrderList outer) {
		this.outer = outer;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			boolean hasCount = false;
			for(int i=0 ; i<outer.countdownList.size() ; i++) {
				CountDownVo vo = outer.countdownList.get(i);
				int second = vo.getTimeSecond();
				// Entries with a negative count match neither branch and stay in the list
				// untouched.
				if(second == 0) {
					vo.getPayBtn().setBackgroundResource(R.drawable.dudu_shape_button_gray_normal);
					vo.getPayBtn().setTextColor(outer.getResources().getColor(R.color.black_text));
					vo.getTimeTv().setText("00:00");
					outer.countdownList.remove(i);
					// 移除后下一项前移到当前下标
					i--;
					// getOrderPosition indexes orderList, so the position saved in the CountDownVo
					// must still match that list.
					outer.orderList.get(vo.getOrderPosition()).setmOrderStatus(OrderStatus.OVERDUE);
					outer.mAdapter.notifyDataSetChanged();
				}else if(second > 0) {
					hasCount = true;
					second--;
					vo.setTimeSecond(second);
					// Example: 125 seconds left becomes 124, which is passed to formatMMSS as
					// 124000 milliseconds.
					String textString = outer.formatMMSS.format((long)(second * 1000));
        			vo.getTimeTv().setText(textString);
					outer.countdownList.set(i, vo);
				}
			}
			// Once no entry has time left the chain stops, so a new countdown needs a fresh what-0
			// message to start ticking.
			if(hasCount) {
				//一秒钟后再次执行
				Message message = outer.mHandler.obtainMessage(0);
				outer.mHandler.sendMessageDelayed(message, 1000);
			}
		    break;
		case AlipayThread.SDK_PAY_FLAG: {
			
			Result resultObj = new Result((String) msg.obj);
			String resultInfo = resultObj.getResult();
			String resultStatus = resultObj.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			
			if ("9000".equalsIgnoreCase(resultStatus)) {
			    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
				outer.new QueryOrderStatusTask().execute();
			} else {
			    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
				ToastUtil.showShort(outer, resultInfo);
			}
			break;
			}
			default:
				break;
			}
		  super.handleMessage(msg);
	}
	
}
