package com.fennenex.dudu.home.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 版本稳健检查
 *
 */

public class AppVersionVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 版本名称  **/
	private String            versionName;

	/** 版本号 */
	private String            minVersionName;

	/** 更新内容 */
	private String            versionDesc;

	/** 手机类型  */
	private String            versionPhoneType;

	/** 应用名称  */
	private String            appName;

	/**
	 * @return the versionName
	 */
	public String getVersionName() {
		return versionName;
	}

	/**
	 * @param versionName the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * @return the minVersionName
	 */
	public String getMinVersionName() {
		return minVersionName;
	}

	/**
	 * @param minVersionName the minVersionName to set
	 */
	public void setMinVersionName(String minVersionName) {
		this.minVersionName = minVersionName;
	}

	/**
	 * @return the versionDesc
	 */
	public String getVersionDesc() {
		return versionDesc;
	}

	/**
	 * @param versionDesc the versionDesc to set
	 */
	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	/**
	 * @return the versionPhoneType
	 */
	public String getVersionPhoneType() {
		return versionPhoneType;
	}

	/**
	 * @param versionPhoneType the versionPhoneType to set
	 */
	public void setVersionPhoneType(String versionPhoneType) {
		this.versionPhoneType = versionPhoneType;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @param appName the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Missing keys read as "" through optString, so a field is null only when the desc decoding
	 * below fails. minVersionName comes from the "minorVer" key.
	 */
	public AppVersionVo(JSONObject object) {
		this.versionName = object.optString("version");
		this.minVersionName = object.optString("minorVer");
		try {
			// desc arrives URL-encoded. Decoding turns "+" into a space and "%E6..." sequences
			// into UTF-8 characters. A malformed "%" escape throws IllegalArgumentException, which
			// is not caught here.
			this.versionDesc = URLDecoder.decode(object.optString("desc"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.versionPhoneType = object.optString("phone_type");
		this.appName = object.optString("app_name");
	}
}
