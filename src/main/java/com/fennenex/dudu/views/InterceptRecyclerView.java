/*
 * A RecyclerView that keeps mostly horizontal drags for itself. It records where each gesture
 * starts. While moving, it asks its parent not to intercept once horizontal travel exceeds both
 * vertical travel and the system touch slop, and otherwise lets the parent intercept again.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class InterceptRecyclerView extends RecyclerView {
    private int mTouchSlop;
    // 按下时的坐标
    private float downX, downy;

    public InterceptRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public InterceptRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Minimum travel in pixels before a move counts as a drag.
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is also recorded here because, if a child consumes the down, onTouchEvent
        // never sees it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downy = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downy = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = ev.getX() - downX;
                float distanceY = ev.getY() - downy;
                // For example, dx 20, dy 5 and slop 8 lock out the parent, while dx 6 stays under
                // the slop and lets the parent intercept.
                if(Math.abs(distanceX) > Math.abs(distanceY)
                        && Math.abs(distanceX) > mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
