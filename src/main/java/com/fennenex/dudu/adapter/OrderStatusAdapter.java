/*
 * Builds one equal-width tab cell per order state for a RadioGroup, each with a title and an
 * optional count badge. Each getView call inflates a fresh view, sizes it to screen width divided
 * by the number of states, and makes a tap check the group entry whose id equals the row position.
 * Only the state with key 2 shows num as a badge.
 */
package com.fennenex.dudu.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennenex.android.lib.commons.DeviceInfoUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.OrderStateBean;

import java.util.ArrayList;

public class OrderStatusAdapter extends android.widget.BaseAdapter {

	/**
	 * Badge count, shown only on the state with key 2 and only when above 0.
	 */
	private int num;
	private ArrayList<OrderStateBean> mList = new ArrayList<OrderStateBean>();
	private Context mContext;
	private LayoutInflater mInflater;
	private int key = 1;

	public OrderStatusAdapter() {

	}

	public OrderStatusAdapter(Context mContext, ArrayList<OrderStateBean> mList,
			int key) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.key = key;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getNum() {
		return this.num;
	}

	/**
	 * Replaces the state list; the key field stays unchanged.
	 */
	public void setKey(ArrayList<OrderStateBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewParent) {

		convertView = mInflater.inflate(R.layout.layout_order_tag, null);
		convertView.setBackgroundColor(ContextCompat.getColor(
				viewParent.getContext(), android.R.color.white));
		TextView title = (TextView) convertView.findViewById(R.id.order_state);
		TextView badge = (TextView) convertView
				.findViewById(R.id.order_state_num);
		// mContext must be an Activity because it is cast to get the screen width; a 1080 px
		// screen with 4 states gives 270 px per cell.
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				DeviceInfoUtils.getScreenWidth((Activity) mContext)
						/ mList.size(), RadioGroup.LayoutParams.MATCH_PARENT);
		convertView.setLayoutParams(layoutParams);
		convertView.setTag(position);
		// The row position is passed to check as a view id.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RadioGroup) v.getParent()).check(position);
			}
		});

		try {
			title.setText(mList.get(position).getOrderStateText());

			// num 5 shows "5" on red_circle, 42 shows "42" on shape_red, and 150 shows "99+" on
			// shape_red; num 0 or below hides the badge.
			if (mList.get(position).getOrderStateKey() == 2
					&& num > 0) {
				badge.setVisibility(View.VISIBLE);
				badge.setText(num + "");
				if (num > 9) {
					badge.setBackgroundResource(R.drawable.shape_red);
					if (num > 99)
						badge.setText("99+");
				} else
					badge.setBackgroundResource(R.drawable.red_circle);

			} else {
				badge.setVisibility(View.GONE);
			}

			if (key == mList.get(position).getOrderStateKey()) {
			}
		} catch (Exception e) {
			// Any exception while binding is printed and the view is still returned.
			e.printStackTrace();
		}

		return convertView;
	}

}
