package com.fennenex.android.lib.commons;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、"" 或文本 "null"（不区分大小写）都视为空
	 */
	public static boolean isEmptyNull(String str) {
		return isEmpty(str) || "null".equalsIgnoreCase(str);
	}
}
