/*
 * Dialog button handler that closes the dialog and then finishes the order list activity reached
 * through the pay listener's adapter.
 */
package com.fennenex.dudu.home;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener {

	final PayButtonClickListener listener;
	
	DismissAndFinishListener(PayButtonClickListener listener) {
		this.listener = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		listener.adapter.outer.finish();
	}
}
