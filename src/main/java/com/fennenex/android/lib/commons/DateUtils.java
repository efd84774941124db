/*
 * Formats a millisecond timestamp with the given SimpleDateFormat pattern, using Chinese locale
 * names for months and weekdays.
 */
package com.fennenex.android.lib.commons;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 毫秒时间按 format 格式化
	 */
	public static String longToData(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(new Date(time));
	}
}
