/*
 * Draws a bitmap by handing it to a square canvas wrapper that the provider builds from the canvas
 * given to each draw call.
 */
package com.fennenex.dudu.base.image.avatar.square;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.fennenex.dudu.base.image.avatar.square.utils.SquareCanvasProvider;

public class SquaredAvatarDrawable extends Drawable {
	private final Bitmap mBitmap;
	private final SquareCanvasProvider mSquareCanvasProvider;
	public SquaredAvatarDrawable(SquareCanvasProvider squareCanvasProvider, Bitmap bitmap) {
		mSquareCanvasProvider = squareCanvasProvider;
		mBitmap = bitmap;
	}
	@Override
	public void draw(Canvas canvas) {
		mSquareCanvasProvider.getSquareCanvas(canvas).drawBitmap(mBitmap);
	}
	/**
	 * Alpha and color filters are ignored, and the opacity is reported as translucent so the area
	 * behind is not assumed to be covered.
	 */
	@Override
	public void setAlpha(int alpha) {}
	@Override
	public void setColorFilter(ColorFilter cf) {}
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
