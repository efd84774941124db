/*
 * Lists minute values in half-hour steps from minValue, optionally formatted with a format string.
 */
package com.fennenex.dudu.base.view.popupwindow.widget;

import android.content.Context;

public class MinuteArrayAdapter extends AbstractWheelTextAdapter {
	public static final int DEFAULT_MAX_VALUE = 59;
	private static final int DEFAULT_MIN_VALUE = 0;
	private int minValue;
	private int maxValue;
	private String format;

	public MinuteArrayAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public MinuteArrayAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public MinuteArrayAdapter(Context context, int minValue, int maxValue,
			String format) {
		super(context);

		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Position maps to minValue plus index times 30, so "%02d 分" gives "00 分" and "30 分".
			int value = minValue + (index*30);
			return format != null ? (format != null ? String.format(format,
					value) : Integer.toString(value)) : Integer.toString(value);
		}
		return null;
	}
	
	@Override
	public int getItemsCount() {
		// The range 0..59 gives (59 − 0 + 1) / 30 = 2 items; a range narrower than 30 gives 0.
		return (maxValue - minValue + 1)/30;
	}

}
