/*
 * Re-queries one order: it takes the row position from the view's Integer tag and runs
 * QueryOrderByOrderId on that row's id.
 */
package com.fennenex.dudu.home;

import android.view.View;

class OrderQueryClickListener implements View.OnClickListener {
	final AtyOrderList.MyAdapter adapter;

	OrderQueryClickListener(AtyOrderList.MyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		// 通过id重新查询该订单
		adapter.orderList.new QueryOrderByOrderId()
				.execute(adapter.myListData.get((Integer) view.getTag()).getId());

	}
}
