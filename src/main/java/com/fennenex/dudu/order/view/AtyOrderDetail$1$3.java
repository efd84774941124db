/*
 * Alert-button handler for the dialog shown when the payment countdown is no longer positive; it
 * dismisses the dialog and then finishes the order-detail activity.
 */
package com.fennenex.dudu.order.view;

import android.content.DialogInterface;

class AtyOrderDetail$1$3 implements DialogInterface.OnClickListener {
    final AtyOrderDetail$1 listener;

    AtyOrderDetail$1$3(AtyOrderDetail$1 listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.listener.activity.finish();
    }
}
