/*
 * A ListView with a scroll listener interface whose callbacks receive this class instead of
 * AbsListView. setOnScrollListener wraps the caller's listener in a framework listener that
 * forwards each call with this list as the view.
 */
package com.fennenex.dudu.base.view.listview.pla.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 瀑布流列表的基类：在 ListView 上提供以本类为参数的滚动回调。
 */
public class PLA_AbsListView extends ListView {

	/**
	 * 滚动回调，参数为本列表
	 */
	public interface OnScrollListener {
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This is an overload, not an override. The framework's setOnScrollListener still replaces
	 * whichever listener was set last by either method.
	 */
	public void setOnScrollListener(final OnScrollListener l) {
		if (l == null) {
			// Passing null removes the current framework listener.
			super.setOnScrollListener((AbsListView.OnScrollListener) null);
			return;
		}
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				l.onScrollStateChanged(PLA_AbsListView.this, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				l.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
}
