/*
 * Timer task made by the banner change listener; each tick posts an empty message to the enclosing
 * activity's handler through the listener's this$0 reference.
 */
package com.fennenex.dudu.home;

import android.os.Message;

import java.util.TimerTask;

class AtyJingXuan$MyBannerChangeListener$1 extends TimerTask {
    final AtyJingXuan.MyBannerChangeListener listener;

    AtyJingXuan$MyBannerChangeListener$1(AtyJingXuan.MyBannerChangeListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.this$0.handler.sendMessage(Message.obtain(listener.this$0.handler));
    }
}
