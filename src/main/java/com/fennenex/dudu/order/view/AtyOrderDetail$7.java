/*
 * Sends a PUT to /user/orders/<id>/status with status "6.5" and the order id. When the response
 * text contains "ok", it marks the order DONE_CONFIRMED locally and redraws the buttons; a null or
 * other response changes nothing.
 */
package com.fennenex.dudu.order.view;

import android.app.Activity;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.common.OrderStatus;
import com.fennenex.dudu.manicurist.service.HttpTask;

class AtyOrderDetail$7 extends HttpTask {
	final AtyOrderDetail activity;

	AtyOrderDetail$7(AtyOrderDetail orderDetail, Activity context,
			boolean showDialog) {
		super(context, showDialog);
		this.activity = orderDetail;
	}
	
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if ((result != null) && (result.toString().contains("ok"))) {
			this.activity.mOrder.setmOrderStatus(OrderStatus.DONE_CONFIRMED);
			this.activity.initBtnView(OrderStatus.DONE_CONFIRMED);
		}
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		addQueryString("status", "6.5");
		// The id goes both into the query string and, below, into the path in place of ":oid".
		addQueryString("oid", this.activity.mOrder.getId());
		setMethodType("PUT");
		StringBuilder urlBuilder = new StringBuilder(
				String.valueOf(MyApplication.BASE_URL_API));
		String url = urlBuilder.append("/user/orders/:oid/status").toString().replace(":oid",
				this.activity.mOrder.getId());
		setUrl(url);
	}
}
