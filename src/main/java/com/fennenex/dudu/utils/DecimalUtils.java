package com.fennenex.dudu.utils;

import java.text.DecimalFormat;

/**
 * double类型小数处理工具类.
 * 
 */
public class DecimalUtils {

	public static String toString(double double2) {
		String string = String.valueOf(double2);
		// Takes the last two characters of String.valueOf, so 12.0 ends in ".0" and prints "12",
		// while 12.5 prints "12.50".
		string = string.substring(string.length() - 2, string.length());
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		String resultString = decimalFormat.format(double2);
		// whole numbers are shown without decimals
		if (".0".equals(string)) {
			resultString = String.valueOf((int) double2);
		}

		return resultString;
	}

	public static String toStringtForDecimal(double double2) {
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		return decimalFormat.format(double2);
	}
}
