/*
 * Volley NetworkImageView clipped to a rounded rectangle with a fixed 5dp radius. Both shorter
 * constructors delegate to the three-argument one, so the radius is always set, and no method
 * changes it afterwards.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆角网络图片: a Volley NetworkImageView drawn with rounded corners.
 */
public class RoundCornerNetImageView extends NetworkImageView {

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private final float mRadius;

	public RoundCornerNetImageView(Context context) {
		this(context, null);
	}

	public RoundCornerNetImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCornerNetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Kept as a float, so at density 1.5 the radius is 7.5 px with no truncation.
		mRadius = 5 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on each draw from the current width and height, then clipped inside a
		// save/restore pair.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
