/*
 * Builds a fixed grid of adapter views using nested LinearLayouts. Each run of columnCount items
 * goes into a new horizontal row. Margins supply the gaps between cells and between rows. The
 * column count, stretch and spacing settings are only read by setAdapter, so set them before
 * calling it.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 伪 Grid Layout<br />
 * 内部使用 Linear Layout系统布局机制
 * 
 */
public class GridLinearLayout extends LinearLayout implements AdapterViewGroup {
	/**
	 * Number of rows created by the last setAdapter call.
	 */
	private int row;
	// 列数
	private int columnCount = 1;
	// 是否拉伸
	private boolean stretch;
	// 水平间隙
	private int horizontalSpace;
	// 垂直间隙
	private int verticalSpace;

	public GridLinearLayout(Context context) {
		super(context);
	}

	public GridLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		if (getChildCount() > 0) {
			removeAllViews();
		}
		LinearLayout lin = null;
		row = 0;
		for (int i = 0; i < adapter.getCount(); i++) {

			// Starts a new row every columnCount items. For example, with 3 columns items 0, 3 and
			// 6 each open a row, so 7 items make 3 rows. columnCount must be at least 1, because
			// the modulo throws on zero.
			if (i % columnCount == 0) {
				lin = new LinearLayout(getContext());
				LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lin.setOrientation(HORIZONTAL);
				lin.setLayoutParams(lp);
				addView(lin);
				row++;
			}

			if (i - (row - 1) * columnCount < columnCount) {
				LinearLayout.LayoutParams lp;
				if (stretch) {
					// In stretch mode each cell gets zero width and equal weight, so the cells
					// share the row width evenly.
					lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
				} else {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}

				// The first cell of each row gets no left gap.
				if (i - (row - 1) * columnCount == 0)
					lp.leftMargin = 0;
				else
					lp.leftMargin = horizontalSpace;

				// Only the first row gets no top gap.
				if (i < columnCount)
					lp.topMargin = 0;
				else
					lp.topMargin = verticalSpace;

				// Each call creates every view fresh, passing no view to recycle.
				View v = adapter.getView(i, null, this);
				v.setLayoutParams(lp);
				lin.addView(v);
			}
		}
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}

	public void setHorizontalSpace(int horizontalSpace) {
		this.horizontalSpace = horizontalSpace;
	}

	public void setVerticalSpace(int verticalSpace) {
		this.verticalSpace = verticalSpace;
	}
}
