/*
 * Uses the right compound drawable that is present at construction as a clear icon. The focus and
 * text listeners show or hide it, and a touch release over its horizontal span empties the field.
 * The three constructors all end in init, which captures the icon and registers the view as its
 * own listener.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear button: the drawable set as its right compound drawable shows while the
 * field has focus and text, and a tap on it empties the field.
 */
public class AutoClearEditView extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable mClearDrawable;

	public AutoClearEditView(Context context) {
		super(context);
		init();
	}

	public AutoClearEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoClearEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable. It is captured here, before setClearIconVisible takes it
		// off, so later show and hide calls reuse this same object.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable != null) {
			// setCompoundDrawables does not set bounds itself, so the icon needs its intrinsic
			// size set here first.
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		}
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reacts only while the icon is actually shown, so a tap where a hidden icon would sit
		// does nothing.
		if (mClearDrawable != null && event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// The icon lies between the total right padding, which includes the drawable and its
			// gap, and the plain right padding; only x is tested.
			boolean touched = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touched) {
				setText("");
			}
		}
		// The event still reaches EditText, so focus and cursor handling keep working after a
		// clear.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Without focus, the icon is left as onFocusChange set it.
		if (hasFocus()) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void setClearIconVisible(boolean visible) {
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		// Left, top and bottom drawables are kept, and only the right one is swapped.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}
}
