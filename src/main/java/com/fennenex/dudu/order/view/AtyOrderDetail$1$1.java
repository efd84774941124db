/*
 * Alert-button handler for the WeChat-unavailable dialog that the order-detail click listener
 * builds; clicking only dismisses the dialog, and the screen stays open.
 */
package com.fennenex.dudu.order.view;

import android.content.DialogInterface;

class AtyOrderDetail$1$1 implements DialogInterface.OnClickListener {
    final AtyOrderDetail$1 listener;

    AtyOrderDetail$1$1(AtyOrderDetail$1 listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
