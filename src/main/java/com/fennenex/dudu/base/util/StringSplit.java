/*
 * Splits stored text into display parts: a saved address becomes its name and detail, and
 * gift-share copy becomes one string per line. Both methods return null for null or empty input.
 */
package com.fennenex.dudu.base.util;

/**
 * 字符串拆分
 */
public class StringSplit {

	/**
	 * 常用地址拆分：地址信息以 "名称\t详细地址" 保存（见 AtyChooseAddress），
	 * 返回 [名称, 详细地址]，只有名称时长度为 1。
	 */
	public static String[] favouriteAddress(String addressInfo) {
		if (StringUtil.isEmpty(addressInfo)) {
			return null;
		}
		// The limit of 2 splits only at the first tab, so any tabs inside the detail stay in it.
		// Because the limit is positive, "name\t" gives ["name", ""] rather than a single element.
		return addressInfo.split("\t", 2);
	}

	/**
	 * 分享红包文案拆分：每行一段，依次为标题和两行内容。
	 */
	public static String[] giftWords(String words) {
		if (StringUtil.isEmpty(words)) {
			return null;
		}
		// This accepts both \n and \r\n line endings. With no limit, trailing empty lines are
		// dropped.
		return words.split("\r?\n");
	}
}
