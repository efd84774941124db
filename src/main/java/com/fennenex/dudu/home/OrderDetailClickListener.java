/*
 * Opens the order detail screen for the clicked list row.
 */
package com.fennenex.dudu.home;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.order.view.AtyOrderDetail;

// 查看订单详情
class OrderDetailClickListener implements View.OnClickListener {
	final AtyOrderList.MyAdapter adapter;

	OrderDetailClickListener(AtyOrderList.MyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(adapter.orderList, AtyOrderDetail.class);
		// The clicked view's tag must hold the row's Integer position in myListData; that row's id
		// is sent as the "orderId" extra.
		intent.putExtra("orderId", adapter.myListData.get((Integer) view
				.getTag()).getId());
		adapter.orderList.startActivity(intent);
	}
}
