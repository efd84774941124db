/*
 * ListView with a pull-to-refresh header row and a load-more footer row. The header is a
 * zero-height row that onTouchEvent grows as the first row is dragged down. Releasing it past 60dp
 * calls startRefresh, which holds the header at 60dp and calls onRefresh until stopRefresh
 * collapses it. The footer is added on the first setAdapter. A footer tap, or reaching the last
 * row when scrolling stops, calls startLoadMore; it calls onLoadMore once until stopLoadMore. The
 * list listens to its own scrolling and forwards those events to the caller's scroll listener.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. Pulling the first row
 * down past the header height and releasing calls onRefresh; tapping the footer, or scrolling to
 * the last row, calls onLoadMore while load-more is enabled. The caller ends each with
 * stopRefresh / stopLoadMore. Header and footer are plain text rows built in code.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag damping: the header grows by the finger movement divided by 1.8, so a 90 px drag adds
	 * 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	/**
	 * -1 means there is no reference point yet; onTouchEvent then takes the current raw Y as the
	 * start.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Height that a pull must exceed to trigger a refresh, and the height held while refreshing:
	 * 60dp, which is 120 px at density 2.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private TextView mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Makes sure the footer is added only once, however often setAdapter is called.
	 */
	private boolean mFooterAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Calls super because this class's own setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(12);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		// The header starts at height 0, so it is invisible until pulled. The params must be
		// AbsListView.LayoutParams because setHeaderHeight casts to that type.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header with no data, so it is not treated as a clickable item.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.GRAY);
		int pad = (int) (14 * density);
		mFooterView.setPadding(0, pad, 0, pad);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer must be added before the adapter so that the list wraps it.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
			// Visibility follows mEnablePullLoad at this moment. It starts false, so the footer
			// stays hidden until setPullLoadEnable(true).
			mFooterView.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Only collapses the header; a refresh already in progress stays flagged until
			// stopRefresh.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// A load in progress is forgotten, so after re-enabling, the next trigger can call
			// onLoadMore again.
			mPullLoading = false;
		}
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新: " + time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the refreshing header and calls onRefresh, as if the user had pulled.
	 */
	public void startRefresh() {
		// Ignored while a refresh is running, so onRefresh fires once per refresh.
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		mHeaderHint.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderHint.setText("下拉刷新");
		// The header is collapsed even when no refresh was running.
		setHeaderHeight(0);
	}

	/**
	 * Shows the footer (in its normal state) even while load-more is off.
	 */
	public void showFoot() {
		mFooterView.setVisibility(VISIBLE);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		// Resets only the text; the footer's visibility is left unchanged.
		mFooterView.setText("查看更多");
	}

	private void startLoadMore() {
		// No load-more while it is disabled, already loading, or refreshing.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// Negative heights are clamped to 0, so upward drags cannot shrink the header below
		// nothing.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event after a reset seeds the reference point, so its delta is 0 instead of a
		// jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger is added or lifted, the reference is dropped so the next move measures
			// from a fresh point rather than from another finger.
			mLastY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// At density 1, a 36 px move takes height 0 to 20; a further 72 px reaches 60,
				// which is not above 60 px, so the pull hint stays; another 18 px reaches 70 and
				// the release hint shows.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
				// Keeps the first row pinned so the list does not scroll while the header grows.
				setSelection(0);
			}
			break;
		default:
			// Up, cancel and other actions end the gesture: past the threshold a refresh starts,
			// otherwise the header collapses.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
				if (getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The list still gets every event, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the caller's listener instead of replacing this list's own; events reach it
		// through the two callbacks below.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When the list comes to rest with the last position visible (the footer counts once
		// added), load-more is attempted.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
