/*
 * Renders each TimeSheetUnitVo as a day cell with a title and subtitle. Each position is compared
 * with selectedPosition to choose between the highlighted and the plain outline and text colours.
 * A call to setSelectedPosition shows only when rows are drawn again, for example after
 * notifyDataSetChanged.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.order.model.TimeSheetUnitVo;

import java.util.ArrayList;

/**
 * Horizontal strip of days. The day at selectedPosition is drawn with the red outline and red text.
 */
public class OrderWeekHorizontialListViewAdapter extends BaseAdapter {

	private ArrayList<TimeSheetUnitVo> myList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Starts at 0, so the first day is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;

	public OrderWeekHorizontialListViewAdapter(Context ctx,
			ArrayList<TimeSheetUnitVo> myListData) {
		this.mInflater = LayoutInflater.from(ctx);
		this.myList = myListData;

		this.mContext = ctx;

	}

	// 设置选中项
	public void setSelectedPosition(int currentPosition) {

		// Only stores the index. Rows keep their old colours until getView runs again.
		this.selectedPosition = currentPosition;
	}

	@Override
	public int getCount() {
		return myList == null ? 0 : myList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TimeSheetUnitVo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new ListViewHolder();
			view = mInflater.inflate(R.layout.dudu_aty_order_timesheet_listview_item,
					null);
			holder.item = (LinearLayout) view
					.findViewById(R.id.order_timesheet_titleunit_item);
			holder.title = (TextView) view
					.findViewById(R.id.order_timesheet_titleunit_title);
			holder.subTitle = (TextView) view
					.findViewById(R.id.order_timesheet_titleunit_subtitle);
			view.setTag(holder);
		} else {
			holder = (ListViewHolder) view.getTag();
		}

		if (myList != null && myList.size() > 0) {

			// Colours are set in both branches because a recycled cell may still carry the
			// highlight of another day.
			if (selectedPosition == position) {
				holder.item
						.setBackgroundResource(R.drawable.dudu_shape_circle_red1dp_white45dp);
				holder.title.setTextColor(mContext.getResources().getColor(
						R.color.title_bg));
				holder.subTitle.setTextColor(mContext.getResources().getColor(
						R.color.title_bg));

			} else {
				holder.item
						.setBackgroundResource(R.drawable.dudu_shape_circle_gray1dp_white45dp);
				holder.title.setTextColor(mContext.getResources().getColor(
						R.color.black_light_text));
				holder.subTitle.setTextColor(mContext.getResources().getColor(
						R.color.black_light_text));

			}
			TimeSheetUnitVo day = myList.get(position);
				
			// A null day still gets its colours but no new title or subtitle.
			if (day != null){
				holder.title.setText(day.getTitle());
				holder.subTitle.setText(day.getSubtitle());
			}
		}

		return view;

	}

	public static class ListViewHolder {
		public TextView title;
		public TextView subTitle;
		public LinearLayout item;
	}

}
