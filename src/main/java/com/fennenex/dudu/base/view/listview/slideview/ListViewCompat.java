/*
 * A ListView that, on each touch down, finds the row under the finger and remembers its position.
 * If that row is a SlideView, every event of the gesture is also passed to it before normal
 * ListView handling, so the row can slide while the list still scrolls and clicks.
 */
package com.fennenex.dudu.base.view.listview.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 支持侧滑行的列表：把触摸事件转交给按下位置的 SlideView，并记录按下的行号。
 */
public class ListViewCompat extends ListView {

	/**
	 * mFocusedItemView is the SlideView pressed in the current gesture. mPosition is the adapter
	 * position of the last press on a row.
	 */
	private SlideView mFocusedItemView;
	private int mPosition = INVALID_POSITION;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 最近一次按下的行号
	 */
	public int getPosition() {
		return mPosition;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int position = pointToPosition(x, y);
			// Cleared on each press, so events from an earlier gesture never reach a row that is
			// no longer pressed.
			mFocusedItemView = null;
			if (position != INVALID_POSITION) {
				// A press outside any row leaves mPosition at its previous value.
				mPosition = position;
				// getChildAt takes a visible index, so the first visible position is subtracted
				// from the adapter position.
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideView) {
					mFocusedItemView = (SlideView) child;
				}
			}
		}
		// The row sees the event first, including ACTION_DOWN, so its drag origin is set before
		// any move.
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
		}
		// The ListView still handles every event, so vertical scrolling and item clicks keep
		// working.
		return super.onTouchEvent(event);
	}
}
