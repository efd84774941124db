/*
 * Holds one shared string constant that other code reads by name.
 */
package com.fennenex.dudu.utils;

public class Const {
	public static final String IM_SERVICE_CODE = "wojiaosuiyi";
}
