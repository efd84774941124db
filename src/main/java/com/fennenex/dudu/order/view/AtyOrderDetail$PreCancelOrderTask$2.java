/*
 * Handler that only dismisses the cancel prompt and starts no cancellation task, so the order
 * stays as it was.
 */
package com.fennenex.dudu.order.view;

import android.content.DialogInterface;

class AtyOrderDetail$PreCancelOrderTask$2 implements DialogInterface.OnClickListener {
    final AtyOrderDetail.PreCancelOrderTask task;

    AtyOrderDetail$PreCancelOrderTask$2(AtyOrderDetail.PreCancelOrderTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
