/*
 * An image view whose drawn matrix is a base fit matrix followed by a user matrix. The base matrix
 * centres the image inside the view. The user matrix holds zoom and pan from pinch, double tap and
 * drag. Every change goes through applyMatrix, which recentres or clamps the result before setting
 * it. Changing the drawable or the view size resets both matrices.
 */
package com.fennenex.dudu.base.view.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片居中适配显示，双指缩放、双击放大/还原、拖动查看，单击回调 OnViewTapListener。
 */
public class ZoomImageView extends ImageView {

	/**
	 * Upper limit of the user zoom over the fitted size. The lower limit is 1.
	 */
	private static final float MAX_SCALE = 3.0f;

	public interface OnViewTapListener {
		/**
		 * 单击图片视图
		 *
		 * @param view 本视图
		 * @param x    点击位置 x
		 * @param y    点击位置 y
		 */
		void onViewTap(View view, float x, float y);
	}

	public interface OnTapListener {
		/**
		 * 单击图片
		 */
		void onTap();
	}

	/**
	 * mBaseMatrix fits the image to the view, mSuppMatrix holds the user's zoom and pan, and
	 * mDrawMatrix is their product that gets drawn.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private OnViewTapListener mViewTapListener;
	private OnTapListener mTapListener;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX is required for setImageMatrix to take effect. super is called so any scale type
		// override in this class is bypassed.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// The factor is reduced so the zoom stays between 1 and 3. For example, at zoom
				// 2.5 with factor 1.5 it becomes 1.2, giving exactly 3.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1.0f) {
					factor = 1.0f / scale;
				}
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(ZoomImageView.this, e.getX(), e.getY());
				}
				if (mTapListener != null) {
					mTapListener.onTap();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles between zoom 2 around the tap point and the fitted view.
				if (getScale() > 1.0f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(2.0f, 2.0f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The pan is applied freely here, and applyMatrix then pulls the image back inside
				// the view.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public void setOnTapListener(OnTapListener listener) {
		mTapListener = listener;
	}

	/**
	 * Reads the x scale of the user matrix, which is the zoom relative to the fitted size. It is 1
	 * when the view is not zoomed.
	 */
	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor can call this before this class's fields are initialised, and
		// mBaseMatrix is null at that point.
		if (mBaseMatrix != null) {
			updateBaseMatrix();
		}
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// The fit is recomputed only when the view's bounds actually change. This also resets any
		// zoom.
		if (changed) {
			updateBaseMatrix();
		}
		return changed;
	}

	/**
	 * 图片按比例缩放到视图内并居中
	 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Without a drawable, a laid-out view or a positive image size, the base matrix stays
		// identity.
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * 限制平移，使放大后的图片不离开视图
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			// The image rectangle is mapped through the current matrices to see where it would
			// land on screen.
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(rect);
			float dx = 0, dy = 0;
			if (rect.width() <= getWidth()) {
				// A side that fits is centred, and a larger side has any gap at its edges closed.
				// For example, view width 1000 with the image 600 wide at left 100 gives dx 100,
				// so the image sits at 200 to 800.
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			// The correction goes into the user matrix so that the next gesture starts from the
			// clamped position.
			mSuppMatrix.postTranslate(dx, dy);
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
		} else {
			mDrawMatrix.reset();
		}
		setImageMatrix(mDrawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Taps and drags are ignored while a pinch is in progress, so a two-finger zoom does not
		// also pan.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Always consuming the event keeps the gesture stream, including double taps, with this
		// view.
		return true;
	}
}
