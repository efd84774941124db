/*
 * A ScrollView that lets a gesture pass to its children once the horizontal distance moved exceeds
 * the vertical distance moved, and otherwise leaves the intercept decision to ScrollView; both
 * distances build up from the down event.
 */
package com.fennenex.dudu.base.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动时不拦截触摸事件的ScrollView，用于解决滑动冲突
 */
public class ScrollViewExtend extends ScrollView {
    private float lastX;
    private float lastY;
    /**
     * These are sums of absolute movement on each axis since the last down event, so a single
     * jittery move step does not decide the direction of the gesture.
     */
    private float totalDx;
    private float totalDy;


    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                totalDy = 0;
                totalDx = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                totalDx += Math.abs(currentX - lastX);
                totalDy += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                // 如果X轴位移大于Y轴位移,那么不拦截，将事件交给子view处理
                if (totalDx > totalDy) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
