/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text. Focus changes and text changes both feed setClearIconVisible, and the hasFoucs field
 * is shared between them. A touch released over the icon's area empties the text, which then hides
 * the icon through onTextChanged.
 */
package com.fennenex.dudu.base.view.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fennenex.dudu.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时在右侧显示删除图标，点击图标清空内容
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	/** 删除按钮的引用 */
	private Drawable mClearDrawable;
	/** 控件是否有焦点 */
	private boolean hasFoucs;

	public ClearEditText(Context context) {
		this(context, null);
	}

	/**
	 * Passing editTextStyle as the default style keeps the normal EditText look and behaviour.
	 * With 0 the view would lose them.
	 */
	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 获取 EditText 的 DrawableRight，没有设置则使用默认图片
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.dudu_img_del_icon_normal);
		}
		// setCompoundDrawables uses the drawable's own bounds, so the bounds must be set first or
		// the icon would have zero size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Starts hidden because the view begins without focus.
		setClearIconVisible(false);
		// The view is its own focus listener. Calling setOnFocusChangeListener from outside would
		// replace it and stop the icon following focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 按下位置在删除图标范围内时清空内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// The hit zone lies between the start of the right total padding, which includes
				// the icon, and the plain right padding. For example, width 500, paddingRight 10
				// and totalPaddingRight 60 accept x from 441 to 489.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// Clearing triggers onTextChanged with length 0, which removes the icon.
					this.setText("");
				}
			}
		}
		// The event is still passed on, so normal cursor and keyboard handling continue.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * The left, top and bottom drawables are kept, and only the right slot is swapped between the
	 * icon and null.
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Text set while unfocused, such as setText from code, leaves the icon hidden.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
