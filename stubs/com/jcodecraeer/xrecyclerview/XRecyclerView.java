/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), which no registry serves: a
 * RecyclerView with a pull-down refresh header at adapter position 0 (the adapter given to
 * setAdapter is wrapped, its rows follow the header) and an optional load-more call when the list
 * is scrolled to its end. Pulling the header down past its full height and letting go calls
 * LoadingListener.onRefresh(); refreshComplete() folds the header away again.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * A RecyclerView whose refresh header is only a frame holding the arrow image, without the status
 * text and last-refresh time that the library's own header shows while it is pulled and while it
 * refreshes.
 */
public class XRecyclerView extends RecyclerView {

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE + 1;

	private final FrameLayout refreshHeader;
	private final ImageView arrowView;
	private final int headerFullHeight;
	private LoadingListener loadingListener;
	private boolean loadingMoreEnabled = true;
	private boolean refreshing;
	private boolean loadingMore;
	private int refreshProgressStyle;
	private int loadingMoreProgressStyle;
	private float lastY = -1;

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headerFullHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		refreshHeader = new FrameLayout(context);
		refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		arrowView = new ImageView(context);
		refreshHeader.addView(arrowView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
	}

	/** The look of the spinning indicator while refreshing; kept, the header shows the arrow. */
	public void setRefreshProgressStyle(int style) {
		refreshProgressStyle = style;
	}

	/** The look of the spinning indicator while loading more; kept, there is no footer view. */
	public void setLoadingMoreProgressStyle(int style) {
		loadingMoreProgressStyle = style;
	}

	public void setArrowImageView(int resId) {
		arrowView.setImageResource(resId);
	}

	/**
	 * Sets the header to zero height at once, where the library's header first shows its done
	 * state and then slides back after a short delay.
	 */
	public void refreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void loadMoreComplete() {
		loadingMore = false;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Load-more is checked only under a LinearLayoutManager (a GridLayoutManager counts, being
		// a subclass), so a StaggeredGridLayoutManager never triggers onLoadMore here. The library
		// handles it by taking the largest last-visible position across its spans.
		if (state != SCROLL_STATE_IDLE || !loadingMoreEnabled || loadingMore || refreshing
				|| loadingListener == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
		if (manager.getItemCount() > 1 && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
			loadingMore = true;
			loadingListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (isHeaderShown() && !refreshing) {
				int height = Math.max(0, getHeaderHeight() + (int) (dy / 2));
				setHeaderHeight(height);
				if (height > 0) {
					return false;
				}
			}
			break;
		default:
			lastY = -1;
			if (isHeaderShown() && !refreshing) {
				if (getHeaderHeight() >= headerFullHeight) {
					refreshing = true;
					setHeaderHeight(headerFullHeight);
					if (loadingListener != null) {
						loadingListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHeaderShown() {
		return refreshHeader.getParent() != null;
	}

	private int getHeaderHeight() {
		return refreshHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
		lp.height = height;
		refreshHeader.setLayoutParams(lp);
	}

	/** The caller's adapter behind the refresh header: its positions are shifted by one. */
	private class WrapAdapter extends Adapter<ViewHolder> {

		private final Adapter<ViewHolder> inner;

		@SuppressWarnings("unchecked")
		WrapAdapter(Adapter adapter) {
			inner = adapter;
			inner.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					notifyItemRangeChanged(positionStart + 1, itemCount);
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
					notifyItemRangeChanged(positionStart + 1, itemCount, payload);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyItemRangeInserted(positionStart + 1, itemCount);
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyItemRangeRemoved(positionStart + 1, itemCount);
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
					for (int i = 0; i < itemCount; i++) {
						notifyItemMoved(fromPosition + 1 + i, toPosition + 1 + i);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return inner.getItemCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? TYPE_REFRESH_HEADER : inner.getItemViewType(position - 1);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_REFRESH_HEADER) {
				if (refreshHeader.getParent() instanceof ViewGroup) {
					((ViewGroup) refreshHeader.getParent()).removeView(refreshHeader);
				}
				return new ViewHolder(refreshHeader) {
				};
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (position > 0) {
				inner.onBindViewHolder(holder, position - 1);
			}
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
			if (position > 0) {
				inner.onBindViewHolder(holder, position - 1, payloads);
			}
		}

		@Override
		public void onViewRecycled(ViewHolder holder) {
			if (holder.itemView != refreshHeader) {
				inner.onViewRecycled(holder);
			}
		}

		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			if (holder.itemView != refreshHeader) {
				inner.onViewAttachedToWindow(holder);
			}
		}

		@Override
		public void onViewDetachedFromWindow(ViewHolder holder) {
			if (holder.itemView != refreshHeader) {
				inner.onViewDetachedFromWindow(holder);
			}
		}
	}
}
