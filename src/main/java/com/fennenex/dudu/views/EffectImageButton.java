/*
 * Darkens the button's image while it is pressed by putting a translucent black color filter on
 * its drawable on touch down and clearing it on up or cancel. ImageButton still handles every
 * event.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * 添加按压效果
 * 
 */
public class EffectImageButton extends ImageButton {

	public EffectImageButton(Context context) {
		super(context);

	}

	public EffectImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// mutate() gives this view its own drawable state, so the tint does not spread to
			// other views that share the same drawable resource.
			getDrawable().mutate().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			getDrawable().clearColorFilter();
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			getDrawable().clearColorFilter();
			invalidate();
			break;
		}
		return super.onTouchEvent(event);
	}

}
