/*
 * Static string helpers with the same rules as StringUtil under different names: null-or-empty
 * check, mobile number check and price formatting.
 */
package com.fennenex.dudu.base.util;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 判断字符串是否为空（null 或长度为 0）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 判断是否为手机号码（1 开头的 11 位数字）
	 */
	public static boolean isMobile(String mobile) {
		if (isEmpty(mobile)) {
			return false;
		}
		// The input is trimmed before matching, so " 1" plus ten digits with surrounding spaces is
		// accepted.
		return Pattern.matches("^1\\d{10}$", mobile.trim());
	}

	/**
	 * 价格格式化：最多保留两位小数，去掉末尾的 0
	 */
	public static String formatPrice(double price) {
		// A new formatter is built on every call. The decimal separator follows the default
		// locale.
		return new DecimalFormat("#.##").format(price);
	}
}
