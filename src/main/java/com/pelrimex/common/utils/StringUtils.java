package com.pelrimex.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串相关处理工具。<br/><br/>
 * 该类目前提供的功能包括：<br/>
 * 1、生成当前日期时间的字符串；<br/>
 * 2、获取指定日期时间的格式化字符串；<br/>
 * 3、将输入的格式化日期时间字符串按指定的格式转换为另一种格式的日期时间字符串；<br/>
 * 4、将输入的多段字符串按URL路径形式相连接，自动过滤连续出现的"/"分隔符。
 * 
 */
public class StringUtils {

	/**
	 * 默认日期格式。
	 */
	private static final String C_String_Date_Format = "yyyy-MM-dd";

	/**
	 * 默认日期时间格式。
	 */
	private static final String C_String_Date_Time_Format = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 日期格式化器。
	 */
	private static final SimpleDateFormat dateFormater = new SimpleDateFormat(
			C_String_Date_Format);

	/**
	 * 日期时间格式化器。
	 */
	private static final SimpleDateFormat dateTimeFormater = new SimpleDateFormat(
			C_String_Date_Time_Format);

	/**
	 * 获取目前时间对应的字符串（日期格式）。<br/><br/>
	 * 
	 * @param format 日期格式。
	 * @return 返回按指定格式或默认格式组装的日期字符串。
	 */
	public static String formatNowDate(String... format) {
		// The formatter is shared, so switching the pattern, formatting and restoring must happen
		// under one lock. Otherwise another caller could format with the temporary pattern.
		synchronized (dateFormater) {
			// Only the first pattern is used; further arguments are ignored.
			if (format != null && format.length > 0) {
				dateFormater.applyPattern(format[0]);
				String nowString = dateFormater.format(new Date());
				// Restored before returning so calls without a pattern always see the default.
				dateFormater.applyPattern(C_String_Date_Format);
				return nowString;
			}
			return dateFormater.format(new Date());
		}
	}

	/**
	 * 获取目前时间对应的字符串（日期时间格式）。<br/><br/>
	 * 
	 * @param format 日期时间格式。
	 * @return 返回按指定格式或默认格式组装的日期时间字符串。
	 */
	public static String formatNowDateTime(String... format) {
		synchronized (dateTimeFormater) {
			if (format != null && format.length > 0) {
				dateTimeFormater.applyPattern(format[0]);
				String nowString = dateTimeFormater.format(new Date());
				dateTimeFormater.applyPattern(C_String_Date_Time_Format);
				return nowString;
			}
			return dateTimeFormater.format(new Date());
		}
	}

	/**
	 * 根据给定的日期格式，将日期转换为日期字符串。<br/><br/>
	 * 
	 * @param date 目标日期值。
	 * @param format 日期格式。
	 * @return 返回按指定格式或默认格式组装的日期字符串，若日期为空，则方法返回空字符串。
	 */
	public static String formatDate(Date date, String... format) {
		if (date == null) {
			return "";
		} else {
			synchronized (dateFormater) {
				if (format != null && format.length > 0) {
					dateFormater.applyPattern(format[0]);
					String dateString = dateFormater.format(date);
					dateFormater.applyPattern(C_String_Date_Format);
					return dateString;
				}
				return dateFormater.format(date);
			}
		}
	}

	/**
	 * 根据给定的日期格式，将日期字符串转换为日期字符串。<br/><br/>
	 * 
	 * @param date 目标日期值。
	 * @param format 日期格式。
	 * @return 返回按指定格式或默认格式组装的日期字符串，若格式错误，则方法返回空字符串。
	 */
	public static String formatDate(String date, String... format) {
		// A null or empty string returns "" without parsing.
		if (!TextUtils.isEmpty(date)) {
			synchronized (dateFormater) {
				try {
					Date dateValue;
					String dateString;
					if (format != null && format.length > 0) {
						// The input is parsed in the default pattern and formatted in the given one.
						// SimpleDateFormat is lenient by default, so out-of-range fields roll over
						// instead of failing.
						dateValue = dateFormater.parse(date);
						dateFormater.applyPattern(format[0]);
						dateString = dateFormater.format(dateValue);
						dateFormater.applyPattern(C_String_Date_Format);
						return dateString;
					} else {
						dateValue = dateFormater.parse(date);
						dateString = dateFormater.format(dateValue);
						return dateString;
					}
				} catch (ParseException e) {
					// 恢复默认格式，避免影响后续调用
					dateFormater.applyPattern(C_String_Date_Format);
					String errorMessage = "解析日期失败。 ";
					errorMessage += e;
				}
			}
		}
		// Reached for empty input and for unparseable text.
		return "";
	}

	/**
	 * 根据给定的日期时间格式，将日期时间转换为日期时间字符串。<br/><br/>
	 * 
	 * @param date 目标日期值。
	 * @param format 日期时间格式。
	 * @return 返回按指定格式或默认格式组装的日期时间字符串，若日期为空，则方法返回空字符串。
	 */
	public static String formatDateTime(Date date, String... format) {
		if (date == null) {
			return "";
		} else {
			synchronized (dateTimeFormater) {
				if (format != null && format.length > 0) {
					dateTimeFormater.applyPattern(format[0]);
					String dateString = dateTimeFormater.format(date);
					dateTimeFormater.applyPattern(C_String_Date_Time_Format);
					return dateString;
				}
				return dateTimeFormater.format(date);
			}
		}
	}

	/**
	 * 将多个字符串类型的路径，按URL路径格式，进行字符串相连。<br/><br/>
	 * 该方法会自动删除连续两个（含）以上的"/"字符，保证连续输入路径写入最终字符串时，可以按照预期进行连接。
	 * 
	 * @param pathStrings 多个连续路径字符串。
	 * @return 返回组合后的字符串。
	 */
	public static String contactForPath(String... pathStrings) {
		// Null or no arguments give null, not "".
		if ((pathStrings == null) || (pathStrings.length == 0)) {
			return null;
		}
		int index;
		StringBuilder expression = new StringBuilder();
		for (int i = 0; i < pathStrings.length; i++) {
			// Each segment gets a trailing slash, so the joined string always ends with "/".
			expression.append(pathStrings[i]).append("/");
		}
		String result = expression.toString();
		// Each pass removes one slash of the first "//" until none remain, so any run of slashes
		// becomes one: "a/" and "/b" give "a//b/", then "a/b/".
		while (true) {
			index = result.indexOf("//");
			if (index < 0) {
				break;
			}
			result = result.substring(0, index) + result.substring(index + 1);
		}
		return result;
	}

	/**
	 * 将多个字符串类型的文件路径，按URL路径格式，进行字符串相连。<br/><br/>
	 * 该方法会自动删除连续两个（含）以上的"/"字符，保证连续输入路径写入最终字符串时，可以按照预期进行连接。 <br/><br/>
	 * 该方法同contactForPath(String... pathStrings)方法功能类似，
	 * 目的是为了将其理论性、语义性更好化，与contactForPath()的功能形成理论支持
	 * 的“对”。即，单独使用contactForFile()拼接出来的即为标准文件路径，
	 * 其结果值形如：“/aaa/bbb/ccc/ddd.eee”。 相当于将参数列表中任意多数量的字符串分别作为文件夹存在，再加上文件名，
	 * 完成拼接。 <br/> 具体处理请参考{@link StringUtils#contactForPath}方法。
	 * 
	 * @param pathStrings 多个连续路径字符串。
	 * @return 返回组合后的字符串。
	 */
	public static String contactForFile(String... pathStrings) {
		// Drops the single trailing slash added by the join: "a" and "b.txt" give "a/b.txt".
		String result = contactForPath(pathStrings);
		if (result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
}
