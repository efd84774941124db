/*
 * Returns epoch milliseconds truncated to their low 32 bits, which may be negative.
 */
package com.ralsario.platform.msgchannel.util;

/**
 * 时间工具类
 */
public final class TimeUtil {
	
	public static int currentTimeInt() {
		return (int)System.currentTimeMillis();
	}

}
