/*
 * A ListView that shows a flat adapter as rows of mColumnNumber cells. setAdapter wraps the
 * caller's adapter in ColumnRowAdapter, which maps row positions to runs of inner items. It builds
 * or reuses a horizontal row of equal-weight FrameLayout cells. It forwards the inner adapter's
 * change notifications while anyone is observing the wrapper.
 */
package com.fennenex.dudu.base.view.listview.pla;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.fennenex.dudu.base.view.listview.pla.internal.PLA_AbsListView;

/**
 * 多列列表：把适配器的各项按顺序每 mColumnNumber 个排成一行（默认两列），
 * 头部、底部视图仍占满整行。
 */
public class MultiColumnListView extends PLA_AbsListView {

	/**
	 * There is no setter, so rows always have two cells.
	 */
	private int mColumnNumber = 2;

	public MultiColumnListView(Context context) {
		super(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getColumnNumber() {
		return mColumnNumber;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The wrapper, not the caller's adapter, is what the base list sees. getAdapter therefore
		// returns the wrapper.
		super.setAdapter(adapter == null ? null : new ColumnRowAdapter(adapter));
	}

	/**
	 * 把原适配器的项按列分组成行
	 */
	private class ColumnRowAdapter extends BaseAdapter {
		private final ListAdapter mInner;
		private final DataSetObserver mInnerObserver;
		/**
		 * The inner adapter is observed only while the wrapper has at least one observer.
		 * Registration happens on the first one and removal on the last one.
		 */
		private int mObserverCount;

		ColumnRowAdapter(ListAdapter inner) {
			mInner = inner;
			mInnerObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			if (mObserverCount++ == 0) {
				mInner.registerDataSetObserver(mInnerObserver);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (--mObserverCount == 0) {
				mInner.unregisterDataSetObserver(mInnerObserver);
			}
		}

		@Override
		public int getCount() {
			// This is a ceiling division. For example, 5 items in 2 columns give 3 rows, and 0
			// items give 0 rows.
			return (mInner.getCount() + mColumnNumber - 1) / mColumnNumber;
		}

		@Override
		public Object getItem(int position) {
			// The item for a row is the first inner item in it.
			return mInner.getItem(position * mColumnNumber);
		}

		@Override
		public long getItemId(int position) {
			// The row position is returned as the id, not an inner item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			// A recycled row is reused only if it has the current number of cells. Anything else
			// is rebuilt.
			if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == mColumnNumber) {
				row = (LinearLayout) convertView;
			} else {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < mColumnNumber; i++) {
					FrameLayout cell = new FrameLayout(parent.getContext());
					// A width of 0 with weight 1 gives every cell an equal share of the row.
					row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			for (int i = 0; i < mColumnNumber; i++) {
				FrameLayout cell = (FrameLayout) row.getChildAt(i);
				// For example, row 2 with two columns covers inner indexes 4 and 5.
				int index = position * mColumnNumber + i;
				if (index < mInner.getCount()) {
					View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
					View child = mInner.getView(index, old, cell);
					// The inner adapter may return a different view from the one already in the
					// cell. In that case the cell's content is replaced.
					if (child != old) {
						cell.removeAllViews();
						// addView throws if the child still has a parent, so it is first detached
						// from wherever the inner adapter left it.
						if (child.getParent() instanceof ViewGroup) {
							((ViewGroup) child.getParent()).removeView(child);
						}
						cell.addView(child);
					}
					cell.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the empty cell's width. A lone last item
					// therefore stays one column wide.
					cell.setVisibility(View.INVISIBLE);
				}
			}
			return row;
		}
	}
}
