/*
 * Stores header records in a list, and setAdapter wraps the given adapter only when headers exist.
 * The wrapper treats the first headers×columns positions as header rows and shifts every later
 * position down to the wrapped adapter. Each header view sits in a FrameLayout forced to the
 * grid's inner width so that it spans its row, and the row's other cells are invisible fillers of
 * the same height. A header added after a plain adapter was set does not show until setAdapter is
 * called again.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView with header views above the grid, each taking a full row. The adapter given to
 * setAdapter is wrapped: every header occupies one row (its view in the first cell, stretched to
 * the grid's width, and empty cells after it); item positions passed to listeners count the
 * header cells too.
 */
public class HeaderGridView extends GridView {

	/**
	 * Holds one header: its view, the full-width container handed to the grid, the object getItem
	 * returns, and whether it can be clicked.
	 */
	private static class FixedViewInfo {
		View view;
		ViewGroup viewContainer;
		Object data;
		boolean isSelectable;
	}

	private final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Adds a header row. Call before setAdapter.
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		FixedViewInfo info = new FixedViewInfo();
		// getView returns this container rather than v, so v is measured at the full grid width.
		FrameLayout fl = new FullWidthFixedViewLayout(getContext());
		fl.addView(v);
		info.view = v;
		info.viewContainer = fl;
		info.data = data;
		info.isSelectable = isSelectable;
		mHeaderViewInfos.add(info);
		// If a wrapper is already set, notifying it makes the new row appear at once.
		if (getAdapter() instanceof HeaderViewGridAdapter) {
			((HeaderViewGridAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Without headers, the adapter is passed through unwrapped.
		if (!mHeaderViewInfos.isEmpty()) {
			super.setAdapter(new HeaderViewGridAdapter(adapter));
		} else {
			super.setAdapter(adapter);
		}
	}

	/**
	 * Clamps a column count of zero or less to one, so the division and modulo in the adapter
	 * never divide by zero.
	 */
	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	private class FullWidthFixedViewLayout extends FrameLayout {
		FullWidthFixedViewLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's measured width minus its padding. Before the grid is measured this
			// is zero or less, and the incoming spec is kept.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private class HeaderViewGridAdapter extends android.widget.BaseAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		HeaderViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			if (adapter != null) {
				// Forwards changes in the wrapped adapter so the grid refreshes through the
				// wrapper.
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}
		}

		private int headerCells() {
			// For example, 2 headers in a 3-column grid take 6 cells, so wrapped item 0 sits at
			// position 6.
			return mHeaderViewInfos.size() * columns();
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return headerCells() + (mAdapter == null ? 0 : mAdapter.getCount());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header filler cells are never enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int headers = headerCells();
			if (position < headers) {
				// Only the first cell of a header row can be enabled, and only if that header is
				// selectable. With 3 columns, position 4 is header 1's second cell, so it is off.
				return position % columns() == 0 && mHeaderViewInfos.get(position / columns()).isSelectable;
			}
			return mAdapter != null && mAdapter.isEnabled(position - headers);
		}

		@Override
		public Object getItem(int position) {
			int headers = headerCells();
			if (position < headers) {
				// Only a header's first cell carries its data; fillers give null.
				return position % columns() == 0 ? mHeaderViewInfos.get(position / columns()).data : null;
			}
			return mAdapter == null ? null : mAdapter.getItem(position - headers);
		}

		@Override
		public long getItemId(int position) {
			int headers = headerCells();
			if (mAdapter != null && position >= headers) {
				return mAdapter.getItemId(position - headers);
			}
			// Header cells, and every cell when there is no wrapped adapter, have the id -1.
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter != null && mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return (mAdapter == null ? 1 : mAdapter.getViewTypeCount()) + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int headers = headerCells();
			if (position < headers) {
				// IGNORE_ITEM_VIEW_TYPE keeps header cells out of view recycling, so a header
				// container is not handed back as a recycled view.
				return IGNORE_ITEM_VIEW_TYPE;
			}
			return mAdapter == null ? 0 : mAdapter.getItemViewType(position - headers);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headers = headerCells();
			if (position < headers) {
				// position / columns() selects the header row; for example, with 3 columns,
				// positions 3 to 5 belong to header 1.
				ViewGroup container = mHeaderViewInfos.get(position / columns()).viewContainer;
				if (position % columns() == 0) {
					return container;
				}
				// Empty cell beside the header, as tall as the header row.
				View blank = convertView != null && !(convertView instanceof FullWidthFixedViewLayout)
						? convertView : new View(parent.getContext());
				blank.setVisibility(View.INVISIBLE);
				// Uses the container's current height, which is 0 until the header has been laid
				// out.
				blank.setMinimumHeight(container.getHeight());
				return blank;
			}
			// Wrapped positions start after all header cells.
			return mAdapter.getView(position - headers, convertView, parent);
		}
	}
}
