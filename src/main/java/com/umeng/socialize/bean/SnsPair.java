/*
 * Pairs a key string with a value string.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.exception.SocializeException;

/**
 * 键值对
 * 
 * 功能:<br>
 * (1)键值对定义 <br>
 * 
 */
public class SnsPair {
	/** 键 */
	public String key;
	/** 值 */
	public String value;

	public SnsPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/** 打印格式化，生成键值对的字符串，形如{key:value} */
	private String format() throws SocializeException {
		// A null key throws. A null value is replaced by "" in the field itself, so key "a" gives
		// "{a:}".
		if (key == null) {
			throw new SocializeException("can`t format snspair string.");
		} else {
			if (value == null) {
				value = "";
			}
			return "{" + key.toString() + ":" + value + "}";

		}
	}
}
