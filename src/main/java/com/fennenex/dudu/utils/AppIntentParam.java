/*
 * Holds string key constants for a sid and three periodic-payment values, with no behaviour of its
 * own.
 */
package com.fennenex.dudu.utils;

public class AppIntentParam {
	/**
	 * sid
	 */
	public final static String param_sid="sid";

	/**
	 * 定期付的标签
	 */
	public final static String param_PeriodicGetTimeBean="periodicGetTimeBean";

	public final static String param_periodicTimeBean="periodicTimeBean";

	public final static String param_periodicOrder="periodicOrder";
}
