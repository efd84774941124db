package com.fennenex.dudu.home;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final AtyOrderList.PreCancelOrderTask task;

	DismissClickListener(AtyOrderList.PreCancelOrderTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// This button only closes the dialog; no cancel request is sent.
		dialogInterface.dismiss();
	}
}
