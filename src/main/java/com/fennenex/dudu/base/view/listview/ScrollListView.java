/*
 * Gives the ScrollListView from the views package under the older package name. It only forwards
 * the three standard view constructors.
 */
package com.fennenex.dudu.base.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可放在 ScrollView 中的列表，与新版的 views.ScrollListView 是同一个控件
 */
public class ScrollListView extends com.fennenex.dudu.views.ScrollListView {

	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
