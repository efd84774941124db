package com.fennenex.dudu.base.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 旧版的下拉刷新、上拉加载列表，与新版的 views.XListView 是同一个控件
 */
public class XListView extends com.fennenex.dudu.views.XListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
