/*
 * Darkens the whole layout, children included, while it is pressed. Touch handling puts a
 * translucent black color filter into mPaint. dispatchDraw draws all children into an offscreen
 * layer and composites that layer through mPaint, so the tint covers the combined result.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 添加按压效果
 * 
 */
public class EffectRelativeLayout extends RelativeLayout {

    private Paint mPaint;

	public EffectRelativeLayout(Context context) {
		super(context);

	}

	public EffectRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Restoring the layer draws it through mPaint's filter. Before the first touch mPaint is
        // null, and children draw with no tint.
        canvas.saveLayer(null, mPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
        if(mPaint == null) {
            mPaint = new Paint();
        }
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
            int color = 0x33000000;
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            mPaint.setColorFilter(filter);
			invalidate();
            // Returning true on down claims the gesture, so the up or cancel that clears the tint
            // still arrives. The down itself is not passed to RelativeLayout.
            return true;
		case MotionEvent.ACTION_UP:
            mPaint.setColorFilter(null);
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
            mPaint.setColorFilter(null);
			invalidate();
			break;
		}
		return super.onTouchEvent(event);
	}

}
