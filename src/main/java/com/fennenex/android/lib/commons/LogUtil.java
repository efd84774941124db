/*
 * Builds Android log tags as "lib_" followed by the class's simple name, cut so the whole tag
 * stays within 23 characters.
 */
package com.fennenex.android.lib.commons;

/**
 * 日志TAG工具
 */
public class LogUtil {

	private static final String LOG_PREFIX = "lib_";
	private static final int MAX_LOG_TAG_LENGTH = 23;

	/**
	 * 以类的简单名生成TAG，android 的TAG最长 23 个字符，超出部分截掉
	 */
	public static String makeLogTag(Class<?> cls) {
		String str = cls.getSimpleName();
		// The name may keep 23 − 4 = 19 characters. A 25-character simple name is cut to its first
		// 19, giving a 23-character tag.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX.length()) {
			return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX.length());
		}
		return LOG_PREFIX + str;
	}
}
