/*
 * Starts payment for the tapped order, found from the view's Integer tag and kept in outer.mOrder
 * for the tasks that follow. Payment starts only while DateTimeUtil reports time left in a
 * 600-second window from creation; past it, a dialog reports the time is up. ALIPAY orders are
 * signed and sent on an AlipayThread. WEIXIN orders start OrderWxPayTask, or show a dialog that
 * finishes the activity when the reported support level is below the threshold. Any other pay type
 * does nothing.
 */
package com.fennenex.dudu.home;

import android.app.AlertDialog;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.alipay.Keys;
import com.fennenex.dudu.alipay.Rsa;
import com.fennenex.dudu.base.util.DateTimeUtil;
import com.fennenex.dudu.common.PayType;
import com.fennenex.dudu.home.AtyOrderList.MyAdapter;

import java.net.URLEncoder;

class PayButtonClickListener implements View.OnClickListener {

	final MyAdapter adapter;
	
	PayButtonClickListener(MyAdapter adapter) {
		this.adapter = adapter;
	}
		/**
		 * 在支付时限内按订单的支付方式调起支付宝或微信支付
		 */
		@Override
		public void onClick(View v) {
				
			
				adapter.outer.mOrder = adapter.myListData.get((Integer)v.getTag());
				int second = 0;
				//如果当前时间 小于 订单创建后10分钟，则可以进行支付
				second = DateTimeUtil.getOrderRemainTime(adapter.outer.mOrder
						.getCreatedAt(),
						600);
				if (second > 0) {
					if (PayType.ALIPAY.toString().equals(
							adapter.outer.mOrder.getmPaytype().toString())) {
						// 调支付宝
						second = second / 60;
						if (second <= 0) {
							// 剩余不足一分钟的情况
							second = 1;
						}else{
							String alipayTimeRemain = "支付宝继续支付剩余时间为" + String.valueOf(second)
							+ "分钟";
						}
						String orderInfo = Keys.getAliPayOrderInfo(adapter.outer.mOrder,second);
						
						String logstr = "创建支付宝订单的请求数据 = " + orderInfo;
						
						//进行签名
						String sign = Rsa.sign(orderInfo, "YOUR_RSA_PRIVATE_KEY");
						// The signature is URL-encoded before it is appended in quotes together
						// with the sign type, so payInfo ends with &sign="..."& followed by the
						// sign type.
						sign = URLEncoder.encode(sign);
						orderInfo += "&sign=\"" + sign + "\"&" + Keys.getSignType();
						String logstr3 = "处理（签名）支付宝订单后的请求数据 = " + orderInfo;
						final String payInfo = orderInfo; 
						Thread thread = new AlipayThread(this, payInfo);
						
						thread.start();
											
					} else if (PayType.WEIXIN.toString().equals(
							adapter.outer.mOrder.getmPaytype().toString())) {
						// 调微信
						if (adapter.outer.api.getWXAppSupportAPI() < 570425345) {
							AlertDialog.Builder builder = new AlertDialog.Builder(adapter.outer);
							builder.setMessage(R.string.pay_wxversion_unavailable);
							builder.setPositiveButton(R.string.sure, new DismissAndFinishListener(this));
							builder.create().show();
						}else{
							adapter.outer.new OrderWxPayTask().execute();
						}
					}
				} else {
					// 已超过支付时限
					AlertDialog.Builder builder = new AlertDialog.Builder(adapter.outer);
					builder.setMessage(R.string.pay_time_unavailable);
					
					builder.setPositiveButton(R.string.sure,new DismissListener(this));

					builder.create().show();
				}
			}
	}
