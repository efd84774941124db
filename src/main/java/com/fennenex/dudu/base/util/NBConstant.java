package com.fennenex.dudu.base.util;

/**
 * 运行期常量
 */
public class NBConstant {

	/** 客服电话，由 ContactPhoneTask 从服务器取得 */
	public static String CONTACT_PHONE = "";

	/** 是否有新版本可更新 */
	public static boolean IsVersionUpdate = false;
}
