/*
 * ProgressBar that draws its showContent text centred over the bar in bold white, after the normal
 * bar drawing.
 */
package com.fennenex.dudu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.fennenex.dudu.utils.MyHelp;

/**
 * 进度条显示文字
 *
 */
public class MytxtProgressBar extends ProgressBar {
	protected String showContent = "";
	protected int txtColor = Color.WHITE;
	protected float textsize = 18;
	Paint mPaint=new Paint();
	protected Context mcontext;

	public MytxtProgressBar(Context context) {
		super(context);
		this.mcontext=context;
	}
	public MytxtProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext=context;
	}
	public MytxtProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mcontext=context;
	}
	
	
	public String getShowContent() {
		return showContent;
	}
	/**
	 * Does not call invalidate, so new text shows at the next redraw; showContent must not be
	 * null, because onDraw reads its length.
	 */
	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	@SuppressLint("DrawAllocation")
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.setColor(txtColor);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// The text size is 16dp through MyHelp.dip2px, and the textsize field is not read here.
		mPaint.setTextSize(MyHelp.dip2px(mcontext, 16));
		mPaint.getTextBounds(showContent, 0, showContent.length(), rect);
		int x = getWidth() / 2 - rect.centerX();
		// Bounds are measured from the baseline, so centerY is negative: height 40 with bounds top
		// -12 and bottom 0 gives y = 20 + 6 = 26.
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(showContent, x, y, mPaint);
	}
}
