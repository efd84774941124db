/*
 * Static string helpers: an empty check, an 11-digit mobile number check, random alphanumeric
 * strings and money formatting. The only shared state is one Random and the character pool it
 * draws from.
 */
package com.fennenex.dudu.base.util;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * The pool holds 26 lowercase letters, 26 uppercase letters and 10 digits, so each character
	 * is chosen uniformly from 62 values.
	 */
	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random RANDOM = new Random();

	/**
	 * 判断字符串是否为空（null 或长度为 0）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 判断是否为手机号码（1 开头的 11 位数字）
	 */
	public static boolean isPhoneNumber(String mobile) {
		if (isEmpty(mobile)) {
			return false;
		}
		// The input is trimmed first, so surrounding spaces still pass. After trimming it must be
		// exactly "1" followed by ten digits.
		return Pattern.matches("^1\\d{10}$", mobile.trim());
	}

	/**
	 * 生成指定长度的随机字符串（字母和数字）
	 */
	public static String randomString(int length) {
		// A length of 0 gives "". A negative length makes the StringBuilder constructor throw.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 金额格式化：最多保留两位小数，去掉末尾的 0
	 */
	public static String doubleFormat(double d) {
		// For example, 12.50 gives "12.5" and 3.0 gives "3". The decimal separator follows the
		// default locale.
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(d);
	}
}
