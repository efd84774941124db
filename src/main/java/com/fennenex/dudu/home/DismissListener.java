/*
 * Dialog button handler that only dismisses the dialog, leaving the order list activity open.
 */
package com.fennenex.dudu.home;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final PayButtonClickListener listener;
	
	DismissListener(PayButtonClickListener listener) {
		this.listener = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
