/*
 * Keeps horizontal swipes inside this ViewPager when it sits in a parent that also scrolls. It
 * records where each gesture went down, and during moves it tells the parent whether it may
 * intercept, based on which axis dominates.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 和Tab一起使用的 ViewPager 解决Tab中滑动和Viewpager切换冲突
 *
 */
public class InterceptViewPager extends ViewPager {

    private int mTouchSlop;
    private float downX, downy;

    public InterceptViewPager(Context context) {
        super(context);
        initView(context);
    }

    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context mContext) {
        ViewConfiguration vc = ViewConfiguration.get(mContext);
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The start point is recorded here as well, because when a child consumes the DOWN it
        // reaches this method but not onTouchEvent.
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
                // Horizontal travel must beat both the vertical travel and the slop: with dx 30,
                // dy 10 and slop 8 the parent is blocked, but with dx 5 the parent may take the
                // gesture.
                if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > mTouchSlop) {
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
