/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view. Every
 * constructor calls init, which sets the default radius of 5dp in pixels. setRadius replaces it
 * with a raw pixel value and redraws.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: draws its image clipped to a rectangle with rounded corners (radius in pixels).
 */
public class RoundCornerImageView extends ImageView {

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private int mRadius;

	public RoundCornerImageView(Context context) {
		super(context);
		init();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 5dp, truncated by the int cast; at density 3.0 this is 15 px, and at 1.5 it is 7 px
		// rather than 7.5.
		mRadius = (int) (5 * getResources().getDisplayMetrics().density);
	}

	public void setRadius(int radius) {
		mRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on each draw from the current size, so the rounded outline follows
		// any resize.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// Saving before the clip and restoring after it confine the clip to the image's own
		// drawing, so later drawing on this canvas is not cut.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
