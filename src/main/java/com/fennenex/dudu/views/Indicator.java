/*
 * Tab strip for a ViewPager, with one equally weighted tab per page and a thin divider below the
 * tabs. A colored bar slides under the tabs as pages scroll. setViewPager builds the tabs,
 * installs the page listener that drives scroll and selectedTab, and sets childCount, which
 * onMeasure uses to size the bar. Call it before the first layout.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.utils.MyHelp;

/**
 * viewpager title style indicator
 * 
 */
public class Indicator extends LinearLayout {
	private Paint mPaint, underLinePaint;
	private ViewPager pager;
	/**
	 * mTop is the tabs' measured height, where the bar starts. mWidth is one tab's width, mLeft is
	 * the bar's x offset, and mHeight is the bar's thickness in pixels.
	 */
	private int childCount, width, mTop, mLeft, mWidth, mHeight, underLineHeight;
	private int lastPosition = -1;
	/**
	 * Page scrolling moves the bar, and page selection updates which tab is marked selected.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			selectedTab(position);
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			scroll(position, offset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#e6454a"));
		mPaint.setAntiAlias(true);

		underLinePaint = new Paint();
		underLinePaint.setColor(Color.parseColor("#e8ebf0"));
		underLinePaint.setAntiAlias(true);
		mHeight = MyHelp.dip2px(context, 2);
		underLineHeight = 1;
	}

	public void setViewPager(final ViewPager pager) {
		this.pager = pager;
		childCount = pager.getAdapter().getCount();
		if (getChildCount() > 0) {
			removeAllViews();
			// Old tabs are gone, so the previous selection index no longer applies.
			lastPosition = -1;
		}
		for (int position = 0; position < childCount; position++) {
			addTab(position, pager.getAdapter().getPageTitle(position)
					.toString());
		}

		// Replaces any page change listener already set on the pager.
		pager.setOnPageChangeListener(listener);
		selectedTab(0);

	}

	/**
	 * Each title must contain a comma: the text before it goes on the top line and the text after
	 * it on the bottom line. A title without a comma throws ArrayIndexOutOfBoundsException.
	 */
	private void addTab(final int position, String title) {
		View v = inflate(getContext(), R.layout.page_title, null);
		((TextView) v.findViewById(R.id.top)).setText(title.split(",")[0]);
		((TextView) v.findViewById(R.id.bottom)).setText(title.split(",")[1]);
		LayoutParams p = new LayoutParams(0, LayoutParams.MATCH_PARENT,
				1.0f);
		p.gravity = Gravity.CENTER;
		v.setLayoutParams(p);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		this.addView(v);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The tabs' measured height becomes the bar's top, and the view grows by the bar height so
		// the bar sits below the tabs.
		mTop = getMeasuredHeight();
		width = getMeasuredWidth();
		if (childCount > 0)
			mWidth = width / childCount;
		int height = mTop + mHeight;
		setMeasuredDimension(width, height);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The divider starts underLineHeight + 2 pixels below the tabs and ends at the bar's
		// bottom edge.
		canvas.drawRect(0, mTop + underLineHeight + 2, width, mTop + mHeight,
				underLinePaint);
		canvas.drawRect(mLeft, mTop, mLeft + mWidth, mTop + mHeight, mPaint);
		super.onDraw(canvas);
	}

	public void scroll(int position, float f) {
		// Converts pager progress to pixels: page 1 scrolled halfway with 300px tabs gives (1 +
		// 0.5) * 300 = 450.
		mLeft = (int) ((position + f) * mWidth);
		invalidate();
	}

	private void selectedTab(int position) {
		// Selecting the already selected tab still falls through to the deselect below.
		if (position != lastPosition) {
			this.getChildAt(position).setSelected(true);// 选中
		}
		if (lastPosition != -1) {
			this.getChildAt(lastPosition).setSelected(false);
		}
		lastPosition = position;
	}
}
