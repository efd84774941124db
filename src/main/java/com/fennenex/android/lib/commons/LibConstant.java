package com.fennenex.android.lib.commons;

/**
 * 公共库常量
 */
public class LibConstant {

	/**
	 * 日志中的平台标识
	 */
	public static final String AF = "android";
}
