/*
 * While a finger is down or moving on the banner, the parent is told not to intercept touches. Any
 * other action, such as up or cancel, passes false and releases that hold.
 */
package com.fennenex.dudu.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * 手指在横幅上时不让列表抢走横向滑动；返回 false，横幅照常处理触摸
 */
class BannerTouchListener implements View.OnTouchListener {

    final AtyJingXuan activity;

    BannerTouchListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        boolean holding = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        // A detached view has no parent to ask.
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(holding);
        }
        return false;
    }
}
