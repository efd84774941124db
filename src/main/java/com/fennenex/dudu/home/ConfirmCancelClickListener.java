/*
 * Handles the confirm button of the cancel-order dialog: it logs a "cancelOrder" analytics event,
 * closes the dialog, then runs a CancelOrderTask on the order list with the pre-cancel task's
 * parameter.
 */
package com.fennenex.dudu.home;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

class ConfirmCancelClickListener implements DialogInterface.OnClickListener {
	final AtyOrderList.PreCancelOrderTask task;

	ConfirmCancelClickListener(AtyOrderList.PreCancelOrderTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		MobclickAgent.onEvent(task.orderList, "cancelOrder");
		dialogInterface.dismiss();

		task.orderList.new CancelOrderTask().execute(task.param);
	}
}
