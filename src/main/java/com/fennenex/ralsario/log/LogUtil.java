/*
 * Builds a log tag from a class's simple name, for example "LogUtil".
 */
package com.fennenex.ralsario.log;

public class LogUtil {

	/**
	 * 创建Log标记
	 */
	@SuppressWarnings("rawtypes")
	public static String makeLogTag(Class cls) {
		return cls.getSimpleName();
	}

}
