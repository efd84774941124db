/*
 * A horizontal row whose content fills the view's width, with an action area laid out past the
 * right edge. Sliding changes scrollX between 0 (closed) and the action area's width (open). Drags
 * arrive through onRequireTouchEvent from ListViewCompat. Release, open and close animate through
 * the Scroller and computeScroll. OnSlideListener receives the start, on and off states.
 */
package com.fennenex.dudu.base.view.listview.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fennenex.dudu.R;

/**
 * 可侧滑的列表行：左边为内容，右边为隐藏的操作区（删除），左滑露出操作区。
 * 布局 dudu_slide_view_merge 提供 slide_view_content（内容容器）和 slide_view_holder（操作区）。
 */
public class SlideView extends LinearLayout {

	/**
	 * Status values passed to OnSlideListener.
	 */
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	/**
	 * A move counts as a slide only when its horizontal part is at least twice its vertical part.
	 */
	private static final int TAN = 2;

	public interface OnSlideListener {
		/**
		 * @param view   侧滑的行
		 * @param status SLIDE_STATUS_OFF / SLIDE_STATUS_START_SCROLL / SLIDE_STATUS_ON
		 */
		void onSlide(View view, int status);
	}

	private ViewGroup mViewContent;
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;

	/**
	 * Last touch point, updated after every event so that each move uses the distance since the
	 * previous event.
	 */
	private int mLastX = 0;
	private int mLastY = 0;

	public SlideView(Context context) {
		super(context);
		initView();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mScroller = new Scroller(getContext());
		setOrientation(LinearLayout.HORIZONTAL);
		// The merge layout adds the content container and the action area directly into this
		// LinearLayout.
		View.inflate(getContext(), R.layout.dudu_slide_view_merge, this);
		mViewContent = (ViewGroup) findViewById(R.id.slide_view_content);
		mHolder = findViewById(R.id.slide_view_holder);
	}

	/**
	 * 内容区占满本视图宽度，操作区按自身宽度排在其右侧（滑出前不可见）
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// The content is forced to exactly this view's width and wraps its own height. The row
		// height then comes from the content.
		mViewContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mViewContent.getMeasuredHeight();
		if (mHolder != null) {
			// The action area takes its natural width and the content's height. It lies off-screen
			// until the row scrolls.
			mHolder.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	private int getHolderWidth() {
		return mHolder == null ? 0 : mHolder.getWidth();
	}

	/**
	 * 打开操作区
	 */
	public void open() {
		// Scrolls only if not already open, but notifies ON either way.
		if (getScrollX() != getHolderWidth()) {
			smoothScrollTo(getHolderWidth());
		}
		notifySlide(SLIDE_STATUS_ON);
	}

	/**
	 * 关闭操作区
	 *
	 * @return 调用前操作区是否处于打开（或半开）状态
	 */
	public boolean close() {
		// When the row is already closed, nothing animates and no OFF notice is sent.
		if (getScrollX() != 0) {
			smoothScrollTo(0);
			notifySlide(SLIDE_STATUS_OFF);
			return true;
		}
		return false;
	}

	/**
	 * 平滑收起操作区
	 */
	public void shrink() {
		// Like close, but sends no notice and returns nothing.
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 立即复位（行视图被复用时调用）
	 */
	public void reset() {
		// A running animation is stopped first so that computeScroll cannot move the row again
		// after the jump.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		scrollTo(0, 0);
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	/**
	 * 由 ListViewCompat 转交的触摸事件，处理左右拖动
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press stops any running animation where it is, and the drag continues from
			// there.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			notifySlide(SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			// 横向为主的移动才算侧滑
			if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
				// When vertical movement dominates, the row stays put and the list can scroll. For
				// example, deltaX 10 and deltaY 6 give 10 < 12, so nothing moves.
				break;
			}
			// Moving the finger right (positive delta) reduces scrollX. The result is clamped to
			// 0..holder width, so the content never slides the other way.
			int newScrollX = scrollX - deltaX;
			if (newScrollX < 0) {
				newScrollX = 0;
			} else if (newScrollX > getHolderWidth()) {
				newScrollX = getHolderWidth();
			}
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 过半则打开，否则收起
			if (scrollX > getHolderWidth() * 0.5) {
				// scrollX here is the position before this event. For example, with a 200-pixel
				// action area, a release at 120 opens and a release at 90 closes.
				smoothScrollTo(getHolderWidth());
				notifySlide(SLIDE_STATUS_ON);
			} else {
				smoothScrollTo(0);
				notifySlide(SLIDE_STATUS_OFF);
			}
			break;
		default:
			break;
		}
		// This runs for every action, including a move that was ignored, so an ignored move does
		// not build up into the next delta.
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is 3 ms per pixel. For example, closing from 200 takes 600 ms.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current position and asks for another frame until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
