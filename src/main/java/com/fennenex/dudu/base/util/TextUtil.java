/*
 * Gives StringUtil's null-or-empty check under another class name.
 */
package com.fennenex.dudu.base.util;

/**
 * 文本工具（新版页面用的名字），判空同 StringUtil。
 */
public class TextUtil {

	public static boolean isEmpty(String text) {
		return StringUtil.isEmpty(text);
	}
}
