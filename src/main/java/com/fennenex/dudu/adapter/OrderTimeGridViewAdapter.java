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

/**
 * Grid of time slots for one day of the time sheet. At most one slot is selected at a time.
 */
public class OrderTimeGridViewAdapter extends BaseAdapter {

	private TimeSheetUnitVo mTimeSheet;

	private LayoutInflater mInflater = null;

	private boolean[] mImage_bs;

	private Context mContext;
	private int lastPosition = -1;

	public OrderTimeGridViewAdapter(Context paramContext,
			ArrayList<TimeSheetUnitVo> paramArrayList, int paramPosition) {
		// paramPosition must be a valid index into paramArrayList. The chosen day stays fixed for
		// the adapter's life.
		mTimeSheet = paramArrayList.get(paramPosition);
		mInflater = LayoutInflater.from(paramContext);
		mContext = paramContext;
		if (mTimeSheet == null || mTimeSheet.getTimeListUnits() == null
				|| mTimeSheet.getTimeListUnits().size() <= 0) {
			// With no time units, mImage_bs stays null. getCount then returns 0, so getView never
			// reads it.
			return;
		}
		mImage_bs = new boolean[mTimeSheet.getTimeListUnits().size()];

		for (int i = 0; i < mImage_bs.length; i++) {
			mImage_bs[i] = false;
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
	public Object getItem(int paramInt) {
		// Returns the position itself, not the slot.
		return paramInt;
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		GridViewHolder mGridViewHolder = null;
		if (paramView == null) {
			paramView = mInflater.inflate(
					R.layout.dudu_aty_order_timesheet_gridview_item,
					paramViewGroup, false);
			mGridViewHolder = new GridViewHolder();
			mGridViewHolder.info = (TextView) paramView
					.findViewById(R.id.dudu_aty_order_timesheet_gridview_tv);
			mGridViewHolder.item = (RelativeLayout) paramView
					.findViewById(R.id.dudu_aty_order_timesheet_gridview_item_rl);
			paramView.setTag(mGridViewHolder);
		} else {
			mGridViewHolder = (GridViewHolder) paramView.getTag();
		}

		mGridViewHolder.info.setText(mTimeSheet
				.getTimeListUnits().get(paramInt).getUnitTime());
		TimeSheetTimeListUnitVo tsuv = mTimeSheet
				.getTimeListUnits().get(paramInt);
		// Slots without an available manicurist are always drawn grey, whatever their selection
		// flag.
		if (tsuv.isHasManicurits()) {
			//背景与字体颜色保存互斥
			if (mImage_bs[paramInt] == true) {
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
		return paramView;
	}

	public static class GridViewHolder {
		public TextView info;
		public RelativeLayout item;
	}

	/**
	 * 跟新
	 * 
	 * @param paramInt
	 */
	public void changeState(int paramInt) {
		// Clearing the previous slot first keeps at most one flag true. Tapping the selected slot
		// again clears it and then toggles it back on, so it stays selected.
		if (this.lastPosition != -1) {
			mImage_bs[lastPosition] = false;
		}
		if (this.mImage_bs[paramInt] != false) {
			this.mImage_bs[paramInt] = false;
		} else {
			this.mImage_bs[paramInt] = true;
		}
		lastPosition = paramInt;
		notifyDataSetChanged();
	}
}
