/*
 * Labels wheel items from a list of timestamps, turning each into an hour-time string through
 * DateTimeUtil.
 */
package com.fennenex.dudu.base.view.popupwindow.widget;

import android.content.Context;

import com.fennenex.dudu.base.util.DateTimeUtil;

import java.util.ArrayList;

public class TimeAddressArrayAdapter extends AbstractWheelTextAdapter {

	/**
	 * The no-argument constructor uses this private static list, which nothing here fills, so that
	 * adapter has zero items.
	 */
	private static ArrayList<Long> timeList = new ArrayList<Long>();
	private ArrayList<Long> myTimeList = new ArrayList<Long>();

	public TimeAddressArrayAdapter(Context context,ArrayList<Long> timeList) {
		super(context);
		// The caller's list is kept by reference, so its later changes alter item count and
		// labels.
		this.myTimeList = timeList;
	}
	public TimeAddressArrayAdapter(Context context) {
		this(context, timeList);
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return DateTimeUtil.convertTimeStampToHourTimeString(myTimeList.get(index));
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return myTimeList.size();
	}
}
