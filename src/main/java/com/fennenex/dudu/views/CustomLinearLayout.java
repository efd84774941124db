package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * LinearLayout filled from an adapter: setAdapter replaces the children with one view per item,
 * in the layout's orientation. With stretch the items share the length equally; margin is the gap
 * between neighbouring items.
 */
public class CustomLinearLayout extends LinearLayout implements AdapterViewGroup {

	private boolean stretch;
	private int margin;

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		boolean horizontal = getOrientation() == HORIZONTAL;
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, this);
			LayoutParams lp;
			if (stretch) {
				lp = horizontal ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
						: new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
			} else {
				lp = horizontal ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
						: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			if (i > 0) {
				if (horizontal) {
					lp.leftMargin = margin;
				} else {
					lp.topMargin = margin;
				}
			}
			addView(v, lp);
		}
	}

	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}
}
