package com.fennenex.dudu.home;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.home.AtyOrderList.MyAdapter;
import com.fennenex.dudu.order.view.AtyOrderDetail;

class OpenOrderDetailListener10 implements View.OnClickListener {

	final MyAdapter adapter;
	
	OpenOrderDetailListener10(MyAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		intent.setClass(adapter.outer, AtyOrderDetail.class);
		intent.putExtra("orderId", adapter.myListData.get(
				(Integer) v.getTag()).getId());
		adapter.outer.startActivity(intent);
	}

}
