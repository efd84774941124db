/*
 * Touch listener that, on finger move and release, posts a message carrying the touched view to
 * the activity's tab handler after 5 ms.
 */
package com.fennenex.dudu.home;

import android.view.MotionEvent;
import android.view.View;

class AtyJingXuan$7 implements View.OnTouchListener {
    final AtyJingXuan activity;
    private int touchEventId;

    AtyJingXuan$7(AtyJingXuan activity) {
        this.activity = activity;
        // Used as the message what for every message this listener posts.
        touchEventId = -9563761;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction()==MotionEvent.ACTION_MOVE){//移动
            activity.mTabHandler.sendMessageDelayed(activity.mTabHandler.obtainMessage(touchEventId, v),5);
        }
        if (event.getAction()==MotionEvent.ACTION_UP){//放开手指
            activity.mTabHandler.sendMessageDelayed(activity.mTabHandler.obtainMessage(touchEventId, v),5);
        }
        new StringBuilder(String.valueOf(event.getAction())).append("getAction").toString();
        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally.
        return false;
    }

}
