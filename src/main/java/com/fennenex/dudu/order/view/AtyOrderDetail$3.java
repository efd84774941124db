/*
 * Click handler that opens the additional-evaluation screen for the current order, passing the
 * whole order under the "order" extra.
 */
package com.fennenex.dudu.order.view;

import android.content.Intent;
import android.view.View;

class AtyOrderDetail$3 implements View.OnClickListener {
	final AtyOrderDetail activity;

	AtyOrderDetail$3(AtyOrderDetail activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		Intent intent = new Intent(this.activity,
				AtyOrderEvaluateAdditional.class);
		intent.putExtra("order", this.activity.mOrder);
		this.activity.startActivity(intent);
	}
}
