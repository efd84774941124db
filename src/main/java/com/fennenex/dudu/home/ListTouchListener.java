/*
 * Posts message 1, with the touched view as obj, to messageHandler 5 ms after each move or up
 * event, so the list moves before the sticky tabs are checked.
 */
package com.fennenex.dudu.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * 列表滑动或松手后，稍后检查分类标签是否该悬停在顶部（交给 messageHandler）；返回 false，列表照常滚动
 */
class ListTouchListener implements View.OnTouchListener {

    final AtyJingXuan activity;

    ListTouchListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and cancel events post nothing.
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            activity.messageHandler.sendMessageDelayed(activity.messageHandler.obtainMessage(1, v), 5);
        }
        return false;
    }
}
