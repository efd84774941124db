/*
 * Timer task whose every tick posts an empty message to the activity's handler, so the layout
 * change runs on that handler's thread.
 */
package com.fennenex.dudu.home;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时变化布局
 */
class AtyJingXuan$15 extends TimerTask {
    final AtyJingXuan activity;

    AtyJingXuan$15(AtyJingXuan activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendMessage(Message.obtain(activity.handler));
    }
}
