/*
 * Holds an overall status code and description, plus per-platform codes and per-string-key codes
 * that refine the status. getKeyCode checks the string-keyed codes first and then the platform
 * codes. getPlatformCode checks platform codes only. Each returns a fixed negative value when
 * nothing matches.
 */
package com.umeng.socialize.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 操作状态集合
 * 
 * 功能:<br>
 * (1)总结操作状态码，文本描述；<br>
 * (2)各平台对应的定制化Code<br>
 * (3)提供键值对(String,int),对状态码进行重定义<br>
 * 
 */
public final class StatusMap {
	private int status;// 总结的状态

	/** 不同情景下的状态 */
	private Map<SocialPlatform, Integer> platformCodes;

	/** 针对传入key-value对，对状态码进行重定义 */
	private Map<String, Integer> keyCodes;

	private String description = ""; // 状态描述

	public StatusMap(int status, String Description) {
		this.status = status;
		this.description = Description;
		platformCodes = new HashMap<SocialPlatform, Integer>();
		keyCodes = new HashMap<String, Integer>();
	}

	public StatusMap(int status) {
		this(status, "");
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	/** 获得状态描述信息 */
	private String getDescription() {
		return description;
	}

	/** 设置状态描述信息 */
	private void setDescription(String description) {
		this.description = description;
	}

	/**
	 * putAll overwrites any existing codes for the same platforms.
	 */
	public final void addPlatformCodes(Map<SocialPlatform, Integer> codes) {
		this.platformCodes.putAll(codes);
	}

	public final void addKeyCodes(Map<String, Integer> codes) {
		this.keyCodes.putAll(codes);
	}

	/**
	 * Returns the live map, so changes made by callers affect this object.
	 */
	public final Map<SocialPlatform, Integer> getPlatformCodes() {
		return platformCodes;
	}

	/**
	 * Returns -102 when the platform has no code.
	 */
	public final int getPlatformCode(SocialPlatform platform) {
		if (this.platformCodes.containsKey(platform)) {
			return this.platformCodes.get(platform);
		} else {
			return -102;
		}
	}

	/**
	 * A name found in keyCodes returns that value. Otherwise the name is resolved through
	 * SocialPlatform.fromName and looked up in platformCodes. A name matching neither returns
	 * -103.
	 */
	private int getKeyCode(String platformName) {
		if (keyCodes.containsKey(platformName)) {
			return keyCodes.get(platformName);
		} else {
			SocialPlatform snstype = SocialPlatform.fromName(platformName);
			if (snstype != null && platformCodes.containsKey(snstype)) {
				return getPlatformCode(snstype);
			} else {
				return -103;
			}
		}
	}

	// 将keyCodes 和 platformCodes 合并到一块，生成一个Map结构
	private Map<String, Integer> flattenCodes() {
		// Key codes go in first and platform codes second, under their toString names, so a
		// platform entry overwrites a key code with the same string.
		Map<String, Integer> flattenCodes = new HashMap<String, Integer>();
		flattenCodes.putAll(keyCodes);
		Set<SocialPlatform> keys = platformCodes.keySet();
		if (keys != null) {
			for (SocialPlatform st : keys) {
				Integer v = platformCodes.get(st);
				flattenCodes.put(st.toString(), v);
			}
			return flattenCodes;
 
		} else {
			return flattenCodes;
		}
	}

	@Override
	public final String toString() {
		// Lists only the platform codes; the key codes and the description are left out.
		StringBuilder value = new StringBuilder("status=" + status + "{");
		if (platformCodes != null && platformCodes.keySet() != null) {
			for (SocialPlatform st : platformCodes.keySet()) {
				Integer v = platformCodes.get(st);
				value.append("[" + st.toString() + "=" + v + "]");
			}
			value.append("}");
		}
		return value.toString();
	}

}
