/*
 * Gives the pull-to-refresh XListView from the views package under the older package name, with a
 * listener interface that adds nothing to the parent one. Old pages that implement it therefore
 * work as the parent's listener.
 */
package com.fennenex.dudu.base.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 旧版的下拉刷新、上拉加载列表，与新版的 views.XListView 是同一个控件
 */
public class XListView extends com.fennenex.dudu.views.XListView {

	/** 旧版页面实现的刷新、加载监听 */
	public interface IXListViewListener extends com.fennenex.dudu.views.XListView.IXListViewListener {
	}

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
