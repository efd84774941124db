/*
 * Click handler that opens the activity's price popup with the bundled additional-price drawable.
 */
package com.fennenex.dudu.order.view;

import android.view.View;

import com.fennenex.dudu.R;

class AtyOrderDetail$5 implements View.OnClickListener {
	final AtyOrderDetail activity;

	AtyOrderDetail$5(AtyOrderDetail activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		this.activity.initPriceImagePopWindow(
				R.drawable.img_order_additional_price, "");
	}
}
