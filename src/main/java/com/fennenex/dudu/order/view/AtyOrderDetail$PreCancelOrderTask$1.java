/*
 * Confirm handler of the cancel prompt: it logs a "cancelOrder" analytics event with Umeng,
 * dismisses the dialog, then starts the outer activity's cancellation task.
 */
package com.fennenex.dudu.order.view;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

class AtyOrderDetail$PreCancelOrderTask$1 implements DialogInterface.OnClickListener {
    final AtyOrderDetail.PreCancelOrderTask task;

    AtyOrderDetail$PreCancelOrderTask$1(AtyOrderDetail.PreCancelOrderTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        MobclickAgent.onEvent(this.task.this$0, "cancelOrder");
        dialogInterface.dismiss();
        this.task.this$0.new CancelOrderTask().execute(new String[0]);
    }
}
