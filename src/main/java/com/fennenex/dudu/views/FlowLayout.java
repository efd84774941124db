package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局 for the order tags; the flow layout of base.view.viewgroup under the name the current
 * app's layouts use.
 */
public class FlowLayout extends com.fennenex.dudu.base.view.viewgroup.FlowLayout {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
