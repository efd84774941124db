/*
 * Shows the time slots of one chosen day as grid cells and tracks which cell the user has picked.
 * A slot with a manicurist available is white, or highlighted when selected. A slot without one is
 * greyed and ignores the selection flag. Callers report a tap through changeState, which updates
 * mSelected and redraws the grid.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.order.model.TimeSheetTimeListUnitVo;
import com.fennenex.dudu.order.model.TimeSheetUnitVo;

import java.util.ArrayList;

public class OrderTimeGridViewAdapter extends BaseAdapter {

	private TimeSheetUnitVo mTimeSheet;

	private LayoutInflater mInflater = null;

	/**
	 * Holds one flag per time unit of the chosen day, indexed like getTimeListUnits().
	 */
	private boolean[] mSelected;

	private Context mContext;
	/**
	 * A value of -1 means no slot has been picked yet.
	 */
	private int lastPosition = -1;

	public OrderTimeGridViewAdapter(Context context,
			ArrayList<TimeSheetUnitVo> timeSheets, int dayIndex) {
		// dayIndex must be a valid index into timeSheets. The chosen day stays fixed for
		// the adapter's life.
		mTimeSheet = timeSheets.get(dayIndex);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		if (mTimeSheet == null || mTimeSheet.getTimeListUnits() == null
				|| mTimeSheet.getTimeListUnits().size() <= 0) {
			// With no time units, mSelected stays null. getCount then returns 0, so getView never
			// reads it.
			return;
		}
		mSelected = new boolean[mTimeSheet.getTimeListUnits().size()];

		// Java already fills a new boolean array with false, and this loop sets the same state
		// explicitly.
		for (int i = 0; i < mSelected.length; i++) {
			mSelected[i] = false;
		}
	}

	@Override
	public int getCount() {
		if (mTimeSheet == null || mTimeSheet.getTimeListUnits() == null) {
			return 0;
		}
		return mTimeSheet.getTimeListUnits().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the time unit.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder mGridViewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.dudu_aty_order_timesheet_gridview_item,
					parent, false);
			mGridViewHolder = new GridViewHolder();
			mGridViewHolder.info = (TextView) convertView
					.findViewById(R.id.dudu_aty_order_timesheet_gridview_tv);
			mGridViewHolder.item = (RelativeLayout) convertView
					.findViewById(R.id.dudu_aty_order_timesheet_gridview_item_rl);
			convertView.setTag(mGridViewHolder);
		} else {
			mGridViewHolder = (GridViewHolder) convertView.getTag();
		}

		mGridViewHolder.info.setText(mTimeSheet
				.getTimeListUnits().get(position).getUnitTime());
		TimeSheetTimeListUnitVo tsuv = mTimeSheet
				.getTimeListUnits().get(position);
		// Only available slots read mSelected, so an unavailable slot draws grey even if it is
		// flagged.
		if (tsuv.isHasManicurits()) {
			//背景与字体颜色保存互斥
			if (mSelected[position] == true) {
				mGridViewHolder.item.setBackgroundResource(R.color.title_bg);
				mGridViewHolder.info.setTextColor(mContext.getResources()
						.getColor(R.color.white));
			} else {
				mGridViewHolder.item.setBackgroundResource(R.color.white);
				mGridViewHolder.info.setTextColor(mContext.getResources()
						.getColor(R.color.black_light_text));
			}
		} else {
			mGridViewHolder.item.setBackgroundResource(R.color.stroke_color);
			mGridViewHolder.info.setTextColor(mContext.getResources()
					.getColor(R.color.black_light_text));
		}
		return convertView;
	}

	public static class GridViewHolder {
		public TextView info;
		public RelativeLayout item;
	}

	/**
	 * 跟新
	 * 
	 * @param position
	 */
	public void changeState(int position) {
		// Clears the previous pick, then flips the tapped flag. Because the old pick is cleared
		// first, the tapped position always ends up selected, even when it is the same one as
		// before, and at most one flag is true.
		if (this.lastPosition != -1) {
			mSelected[lastPosition] = false;
		}
		if (this.mSelected[position] != false) {
			this.mSelected[position] = false;
		} else {
			this.mSelected[position] = true;
		}
		lastPosition = position;
		notifyDataSetChanged();
	}
}
