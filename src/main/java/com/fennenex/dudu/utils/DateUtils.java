package com.fennenex.dudu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具.
 */
public class DateUtils {

	private static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Two chat messages closer than this share one time stamp.
	 */
	private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss". A text that does not parse gives the current time.
	 */
	public static Date StringtoDate(String time) {
		try {
			return new SimpleDateFormat(FORMAT_FULL, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	/**
	 * Epoch milliseconds to "yyyy-MM-dd HH:mm:ss".
	 */
	public static String long2date(long time) {
		return new SimpleDateFormat(FORMAT_FULL, Locale.CHINA).format(new Date(time));
	}

	/**
	 * Chat time stamp: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" earlier this year,
	 * "yyyy年M月d日 HH:mm" before that.
	 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				pattern = "HH:mm";
			} else if (days == 1) {
				pattern = "昨天 HH:mm";
			} else {
				pattern = "M月d日 HH:mm";
			}
		} else {
			pattern = "yyyy年M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * Whether two message times are within 30 seconds of each other.
	 */
	public static boolean isCloseEnough(long time1, long time2) {
		long delta = time1 - time2;
		if (delta < 0) {
			delta = -delta;
		}
		return delta < INTERVAL_IN_MILLISECONDS;
	}
}
