package com.fennenex.android.lib.commons;

import java.util.UUID;

/**
 * UUID 工具类
 */
public class UUIDUtils {

	/**
	 * 取随机 UUID（去掉 "-"）的前 length 位，length 超过 32 时返回全部 32 位
	 */
	public static String getUUID(int length) {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		if (length > 0 && length < uuid.length()) {
			return uuid.substring(0, length);
		}
		return uuid;
	}
}
