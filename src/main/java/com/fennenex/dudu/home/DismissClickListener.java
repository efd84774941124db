/*
 * Closes things in two forms: as a dialog button it only dismisses the dialog, and as a view click
 * it finishes the given introduction activity.
 */
package com.fennenex.dudu.home;

import android.content.DialogInterface;
import android.view.View;

class DismissClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
	final AtyOrderList.PreCancelOrderTask task;
	private AtyIntroductionActivity2 activity;

	DismissClickListener(AtyOrderList.PreCancelOrderTask task) {
		this.task = task;
	}

	/** Intro overlay form: a tap anywhere on it closes the overlay. */
	DismissClickListener(AtyIntroductionActivity2 activity) {
		this.task = null;
		this.activity = activity;
	}

	/**
	 * Ignores both the task and the button index; the dialog is simply dismissed.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
