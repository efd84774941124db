/*
 * Calls the activity's rightScroll once for every message received, ignoring the message's what
 * and payload.
 */
package com.fennenex.dudu.home;

import android.os.Handler;
import android.os.Message;

class AtyJingXuan$3 extends Handler {
    final AtyJingXuan activity;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates it.
     */
    AtyJingXuan$3(AtyJingXuan activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.rightScroll();
    }
}
