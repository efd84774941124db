package com.fennenex.dudu.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Vertical RecyclerView whose rows contain horizontal scrollers (banner, categories, channels):
 * a drag that is mostly sideways is left to the row instead of being taken by the list.
 */
public class WithHorizontalScrollRecyclerView extends RecyclerView {

	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;

	public WithHorizontalScrollRecyclerView(Context context) {
		this(context, null);
	}

	public WithHorizontalScrollRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WithHorizontalScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = e.getX();
			mDownY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(e.getX() - mDownX);
			float dy = Math.abs(e.getY() - mDownY);
			if (dx > mTouchSlop && dx > dy) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(e);
	}
}
