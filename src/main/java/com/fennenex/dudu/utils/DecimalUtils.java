/*
 * Formats doubles as text, dropping decimals for whole values and otherwise keeping two.
 */
package com.fennenex.dudu.utils;

import java.text.DecimalFormat;

/**
 * double类型小数处理工具类.
 * 
 */
public class DecimalUtils {

	public static String toString(double value) {
		String string = String.valueOf(value);
		// String.valueOf ends in ".0" for whole values, so 5.0 gives "5" and 5.5 gives "5.50".
		string = string.substring(string.length() - 2, string.length());
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		String resultString = decimalFormat.format(value);
		// whole numbers are shown without decimals
		if (".0".equals(string)) {
			resultString = String.valueOf((int) value);
		}

		return resultString;
	}

	public static String toStringtForDecimal(double value) {
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		return decimalFormat.format(value);
	}
}
