/*
 * Sends a PUT that sets the status of the order at the given adapter position to 6.5. On a reply
 * containing "ok" it marks that order DONE_CONFIRMED and refreshes the list. It then opens the
 * additional-evaluation screen if the order allows it, otherwise the evaluation screen. The
 * position is read again after the request, so myListData must not be reordered or shrunk
 * meanwhile.
 */
package com.fennenex.dudu.home;

import android.app.Activity;
import android.content.Intent;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.common.OrderStatus;
import com.fennenex.dudu.home.AtyOrderList.MyAdapter;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.view.AtyOrderEvaluate;
import com.fennenex.dudu.order.view.AtyOrderEvaluateAdditional;

class ConfirmOrderStatusTask extends HttpTask {

	final MyAdapter adapter;
	private final int position;
	
	ConfirmOrderStatusTask(MyAdapter adapter, Activity activity, boolean showProgress, int position) {
		super(activity, showProgress);
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		//设置请求参数与地址URL
		addQueryString("status","6.5");
		addQueryString("oid", adapter.myListData.get(position).getId());
		setMethodType("PUT");
		// The :oid placeholder is replaced by the order id, so id 42 gives
		// .../user/orders/42/status.
		setUrl((MyApplication.BASE_URL_API+"/user/orders/:oid/status").replace(":oid", adapter.myListData.get(position).getId()));
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		// Any reply text containing "ok" counts as success; a null or other reply does nothing.
		if(result != null && result.toString().contains("ok")){
			
			Order mOrder = adapter.myListData.get(position);
			mOrder.setmOrderStatus(OrderStatus.DONE_CONFIRMED);
			adapter.outer.mAdapter.notifyDataSetChanged();
			if(mOrder.isCanAddEvaluate()){
				Intent intent = new Intent(adapter.outer, AtyOrderEvaluateAdditional.class);
				intent.putExtra("order", mOrder);
				adapter.outer.startActivity(intent);
			}else{
				Intent intent = new Intent(adapter.outer, AtyOrderEvaluate.class);
				intent.putExtra("order", mOrder);
				adapter.outer.startActivity(intent);
			}
		}
	}

}
