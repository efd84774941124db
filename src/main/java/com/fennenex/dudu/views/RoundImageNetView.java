/*
 * Volley NetworkImageView drawn as the largest circle centred in the view, with a stroked ring
 * drawn on top. The ring paint starts fully transparent, so no ring shows until changeLineColor
 * sets a colour from a resource and redraws.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形网络头像: a Volley NetworkImageView drawn as a circle with a thin ring around it, whose
 * colour changeLineColor sets from a colour resource.
 */
public class RoundImageNetView extends NetworkImageView {

	private final Path mPath = new Path();
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mLineWidth;

	public RoundImageNetView(Context context) {
		this(context, null);
	}

	public RoundImageNetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageNetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 1dp in pixels. The same value sets the stroke width and the inset of the ring.
		mLineWidth = getResources().getDisplayMetrics().density;
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(mLineWidth);
		mLinePaint.setColor(0x00000000);
	}

	public void changeLineColor(int colorResId) {
		mLinePaint.setColor(getResources().getColor(colorResId));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the shorter side; for a 100x80 view the centre is (50,40) and the radius
		// is 40.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		mPath.reset();
		mPath.addCircle(cx, cy, r, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		// Drawn after the restore, so the ring is not clipped. Its radius is reduced by half the
		// stroke width so the stroke stays inside the circle: at density 2 the width is 2, the
		// ring radius is 39, and the stroke covers 38 to 40.
		canvas.drawCircle(cx, cy, r - mLineWidth / 2f, mLinePaint);
	}
}
