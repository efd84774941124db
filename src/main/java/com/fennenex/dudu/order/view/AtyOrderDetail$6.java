/*
 * Toggles one additional item's checked flag on the order and updates the check icon to match:
 * green-on when checked, red-off when not.
 */
package com.fennenex.dudu.order.view;

import android.view.View;
import android.widget.ImageView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.order.model.OrderAdditional;

class AtyOrderDetail$6 implements View.OnClickListener {
	final AtyOrderDetail activity;
	private final ImageView btnCheck;

	AtyOrderDetail$6(AtyOrderDetail activity,
			ImageView btnCheck) {
		this.activity = activity;
		this.btnCheck = btnCheck;
	}

	/**
	 * The clicked view's tag must be an Integer index into the order's additional list; the icon
	 * updated below is the one captured at construction, so both must belong to the same row.
	 */
	public void onClick(View view) {
		((OrderAdditional) this.activity.mOrder.getmOrderAdditionalList().get(
				((Integer) view.getTag()).intValue())).setChecked(!((OrderAdditional) this.activity.mOrder
				.getmOrderAdditionalList().get(
						((Integer) view.getTag()).intValue())).isChecked());
		this.btnCheck
				.setImageResource(((OrderAdditional) this.activity.mOrder
						.getmOrderAdditionalList().get(
								((Integer) view.getTag()).intValue()))
						.isChecked() ? R.drawable.rb_green_on
						: R.drawable.rb_red_off);
	}
}
