package com.fennenex.dudu.base.view.listview.pla;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.fennenex.dudu.base.view.listview.pla.internal.PLA_AbsListView;

public class PXListView extends MultiColumnListView implements
		PLA_AbsListView.OnScrollListener {

	private IXListViewListener mListViewListener;

	/**
	 * 每页加载多少条
	 */
	int mPageSize = 20;

	/**
	 * 开始的页
	 */
	int mPage = 1;
	/**
	 * 初始页号，下拉加载的时候会重置
	 */
	int mPageInit = 1;

	/**
	 * 加载数据的回调函数
	 */
	ILoadDataListener mLoadDataListener;

	public interface ILoadDataListener {
		public void onLoadData(int page, int pageSize, PXListView listview);
	}

	/**
	 * 用于记录上一次加载时数据集的记录数
	 */
	private int mLastCount;
	private ListAdapter mAdapter;

	private boolean mPullLoadEnable;
	private boolean mLoadding = false;

	private boolean mPullRefreshEnable;

	private IScrollListener mScrollListener;

	private ILoadDataListener mRefreshListener;

	public PXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	public PXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public PXListView(Context context) {
		super(context);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		/**
		 * 用于滚动循环加载
		 */
		this.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter;

		// 首次加载用
		mLastCount = mAdapter.getCount();
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires on every scroll callback while the last item is visible, and on an empty list (0 +
		// 0 == 0); mLoadding blocks repeats until stopLoadding().
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& !mLoadding) {
			// 检测到上拉加载，就执行加载事件
			if (mPullLoadEnable) {
				startLoadMore();
			}
		}

		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setOnScrollListener(IScrollListener mScrollListener) {
		this.mScrollListener = mScrollListener;
	}

	/**
	 * start load more.
	 */
	public void startLoadMore() {
		// Set even with no listener, so once the end is reached nothing more loads until
		// stopLoadding() is called.
		mLoadding = true;
		if (mListViewListener != null) {
			// Baseline taken before the request, so stopLoadMore() can measure how many items the
			// page added.
			mLastCount = mAdapter.getCount();
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * 设置是否可以上拉加载
	 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	/**
	 * 设置是否可以下拉刷新
	 * 
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	/**
	 * 设置加载数据的回调函数
	 * 
	 * @param listener
	 */
	public void setOnLoadData(ILoadDataListener listener) {
		mLoadDataListener = listener;
		// The listener must be non-null, since both callbacks call it unconditionally.
		mListViewListener = new IXListViewListener() {
			/**
			 * 下拉刷新实现
			 */
			@Override
			public void onRefresh() {
				// 下拉刷新请应该设置page为初始页内
				mPage = mPageInit;
				mLoadDataListener.onLoadData(mPage, mPageSize, PXListView.this);
			}

			@Override
			public void onLoadMore() {
				// Only data rows count here; with none, loading restarts from the initial page
				// instead of advancing.
				if ((getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) > 0) {
					mPage++;
				} else {
					mPage = mPageInit;
				}
				mLoadDataListener.onLoadData(mPage, mPageSize, PXListView.this);
			}
		};
	}

	/**
	 * you must call this method when getting data finished for resetting
	 * listview state to ready.
	 */
	public void stopLoadding() {
		mLoadding = false;
		stopRefresh();
		stopLoadMore();
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
	}

	public void resetLastCount() {
		mLastCount = mAdapter.getCount();
	}

	/**
	 * stop load more; disables loading more when less than a page came back.
	 */
	public void stopLoadMore() {
		// E.g. page size 20, baseline 40, now 55: delta 15 < 20, so this was the last page and
		// loading more is turned off. A refresh from startRefresh() measures from an empty
		// baseline, so a full first page keeps it on.
		int deltaCount = mAdapter.getCount() - mLastCount;
		if (deltaCount < mPageSize) {
			setPullLoadEnable(false);
		}
		mLastCount = mAdapter.getCount();
	}

	/**
	 * 设置每页新加载回来的数据条数
	 * 
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	/**
	 * 设置初始页号,(刷新的时候使用)
	 */
	public void setPageInit(int pageNum) {
		mPageInit = pageNum;
		// Also moves the current page, so the next load starts from here.
		mPage = mPageInit;
	}

	/**
	 * 直接设置加载数据的页数
	 */
	public void setPage(int pageNum) {
		mPage = pageNum;
	}

	/**
	 * 获Load处于哪一页
	 * 
	 * @return
	 */
	public int getPage() {
		return mPage;
	}

	public boolean isPullLoadEnable() {
		return mPullLoadEnable;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setListAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	/** 数据适配器（setAdapter 传入的那个，不含头尾） */
	public ListAdapter getDataAdapter() {
		return mAdapter;
	}

	public void addHeaderView(View v, boolean isSelectable) {
		addHeaderView(v, null, isSelectable);
	}

	/** 滚动到边缘时的效果，取 View.OVER_SCROLL_* */
	public void setScrollMode(int mode) {
		setOverScrollMode(mode);
	}

	/** 上拉到底时加载下一页 */
	public void setOnPageFooterListener(ILoadDataListener listener) {
		setOnLoadData(listener);
	}

	/** 下拉刷新时从初始页重新加载 */
	public void setOnPageHeaderListener(ILoadDataListener listener) {
		mRefreshListener = listener;
	}

	/** 开始刷新：回到初始页并交给下拉刷新的回调（未设置时只重置页号） */
	public void startRefresh() {
		mPage = mPageInit;
		if (mPullRefreshEnable && mRefreshListener != null) {
			mLastCount = 0;
			mLoadding = true;
			mRefreshListener.onLoadData(mPage, mPageSize, this);
		}
	}

	/** 重新允许上拉加载 */
	public void resetFooter() {
		mLoadding = false;
		setPullLoadEnable(true);
	}

	public interface IScrollListener {
		/**
		 * This method is called when the scroll state changes.
		 * 
		 * @param view
		 *            The view whose scroll state is being reported
		 * 
		 * @param scrollState
		 *            The current scroll state.
		 */
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		/**
		 * Callback method to be invoked when the list or grid has been
		 * scrolled.
		 * 
		 * @param view
		 *            The view whose scroll state is being reported
		 * 
		 * @param firstVisibleItem
		 *            the index of the first visible cell (ignore if visibleItemCount == 0)
		 * 
		 * @param visibleItemCount
		 *            the number of visible cells
		 * 
		 * @param totalItemCount
		 *            the number of items in the list is
		 * 
		 */
		public void onScroll(PLA_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
