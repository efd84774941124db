/*
 * A horizontal AdapterView that builds every adapter item at once and lays the items side by side.
 * It scrolls its content with scrollX, clamped to 0..mMaxX. One GestureDetector handles drag,
 * fling and tap. The Scroller animates flings through computeScroll. Adapter changes reach
 * resetList through the registered observer, and then a new measure and layout recompute mMaxX.
 */
package com.fennenex.dudu.base.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：按适配器顺序从左到右排列各项，可左右拖动、快速滑动，点击某项回调 OnItemClickListener。
 * 用于日期条、评价图片条等项目不多的场合，所有项一次生成。
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Largest allowed scrollX, set in onLayout. It is 0 when the content fits.
	 */
	private int mMaxX = 0;

	/**
	 * Both callbacks rebuild all child views from the adapter.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetList();
		}

		@Override
		public void onInvalidated() {
			resetList();
		}
	};

	public HorizontialListView(Context context) {
		this(context, null);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops a running fling where it is.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so adding it moves the content
				// left.
				scrollToClamped(getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because moving the finger left must increase scrollX.
				// The fling is bounded to 0..mMaxX horizontally and 0 vertically.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				// Child hit rects are in content coordinates, so the current scroll offset is
				// added to the touch x.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains(x, y)) {
						OnItemClickListener listener = getOnItemClickListener();
						if (listener != null) {
							// The position passed is the child index, which matches the adapter
							// position because resetList adds every item in order.
							listener.onItemClick(HorizontialListView.this, child, i, mAdapter.getItemId(i));
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so that its later changes no longer rebuild this list.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		resetList();
	}

	private void resetList() {
		// Every child is discarded and recreated. No views are recycled, so cost grows with the
		// item count.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// A null convertView is passed, so the adapter must inflate a new view for every
				// item.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Children with no layout params default to their natural width and the full
					// height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is measured at its natural width. Its height is limited to the inner
			// height unless the parent left the height unspecified.
			int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
					? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// When the height is not exact, the list wraps to its tallest child plus padding.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), maxChildHeight + getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// For example, five 300-pixel children with no padding in a 1000-pixel-wide view give x
		// 1500 and mMaxX 500.
		mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
		// The current scroll is clamped again in case the content shrank.
		scrollToClamped(getScrollX());
	}

	private void scrollToClamped(int x) {
		// All scrolling goes through here, so scrollX never leaves 0..mMaxX.
		scrollTo(Math.max(0, Math.min(x, mMaxX)), 0);
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each frame moves to the Scroller's position and schedules another
		// frame.
		if (mScroller.computeScrollOffset()) {
			scrollToClamped(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 拦截事件交给手势处理，点击由 onSingleTapUp 分发
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Once a drag starts, parents such as a vertical scroll view are asked not to take the
		// gesture away.
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mGesture.onTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		// No item is ever selected.
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// Scrolls so the chosen child's left edge lines up with the left padding. An
			// out-of-range position is ignored.
			scrollToClamped(getChildAt(position).getLeft() - getPaddingLeft());
		}
	}
}
