/*
 * Draws the image as a circle filling the smaller side of the padded area. onDraw turns the
 * drawable into a bitmap and scales it like centerCrop through a shader matrix. It then paints a
 * circle with that shader. Drawables that cannot be rasterised fall back to normal ImageView
 * drawing.
 */
package com.fennenex.dudu.base.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：把图片按中心裁剪后画成内切圆
 */
public class CircleImageView extends ImageView {

	/**
	 * The paint and matrix are reused on every draw. Only the shader is rebuilt each time.
	 */
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// There is nothing to draw without an image or with no room left inside the padding.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = getBitmapFromDrawable(drawable);
		// A null bitmap means the drawable has no positive size, so it is drawn the normal,
		// non-circular way.
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 按中心裁剪（centerCrop）缩放到视图大小
		float scale;
		float dx = 0, dy = 0;
		// A wider bitmap is fitted to the height and centred horizontally, and a taller one the
		// other way. For example, a 400x200 bitmap in a 100x100 view gives scale 0.5 and dx -50,
		// cutting 50 pixels from each side.
		if (bitmap.getWidth() * height > width * bitmap.getHeight()) {
			scale = height / (float) bitmap.getHeight();
			dx = (width - bitmap.getWidth() * scale) * 0.5f;
		} else {
			scale = width / (float) bitmap.getWidth();
			dy = (height - bitmap.getHeight() * scale) * 0.5f;
		}
		// Resets to identity before the new scale and offset are applied.
		mShaderMatrix.set(null);
		mShaderMatrix.setScale(scale, scale);
		// The padding is added because the circle is drawn in view coordinates, not in the padded
		// area's coordinates.
		mShaderMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		// For a 100x60 area the radius is 30, so the circle is centred and touches the shorter
		// sides.
		float radius = Math.min(width, height) / 2.0f;
		canvas.drawCircle(getPaddingLeft() + width / 2.0f, getPaddingTop() + height / 2.0f, radius, mBitmapPaint);
	}

	/**
	 * Bitmap drawables are used as they are. Any other drawable is rendered into a new ARGB_8888
	 * bitmap on each call.
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A colour drawable is rendered at 2x2, since only its colour matters and the shader
		// scales it up.
		int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
		int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
		// Drawables that report no positive size cannot be rasterised, so null is returned.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
