/*
 * Labels four wheel items as month and day, starting from the given calendar's date and counting
 * forward one day per index.
 */
package com.fennenex.dudu.base.view.popupwindow.widget;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DayArrayAdapter extends AbstractWheelTextAdapter {

	Calendar calendar;
	private final int daysCount = 4;

	public DayArrayAdapter(Context context, Calendar calendar) {
		super(context);
		this.calendar = calendar;
	}

	@Override
	public int getItemsCount() {
		return daysCount;
	}

	@Override
	protected CharSequence getItemText(int index) {
		String itemText = null;
		if (index >= 0 && index < getItemsCount()) {
			Calendar newCalendar = (Calendar) calendar.clone();
			// roll keeps the year, so on December 30 of a 365-day year index 3 wraps to January 2
			// of the same year; the label omits the year, so it still reads 01月02日.
			newCalendar.roll(Calendar.DAY_OF_YEAR, index);
			SimpleDateFormat format;
			format = new SimpleDateFormat("MM月dd日");
			itemText = format.format(newCalendar.getTime());
		}
		return itemText;

	}

}
