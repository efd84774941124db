package com.fennenex.dudu.base.util;

/**
 * 接口路径配置：KEY 对应的相对路径，与 Setting 共用 R.xml.setting 中的对照表。
 */
public class UrlConfig {

	/**
	 * 获取接口路径
	 *
	 * @param key 接口KEY，如 UPLOAD_HEAD_IMG_URL
	 * @return 相对路径，拼在 MyApplication.apiUrl 之后
	 */
	public static String getUrl(String key) {
		return Setting.getSetting(key);
	}
}
