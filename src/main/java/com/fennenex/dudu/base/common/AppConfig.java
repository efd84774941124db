package com.fennenex.dudu.base.common;

/**
 * 运行时的应用配置状态（启动时按友盟在线参数判断）
 */
public class AppConfig {

	/** 当前版本低于最低要求版本，须强制更新 */
	public static boolean forceUpdate = false;

	/** 有新版本 */
	public static boolean hasUpdate = false;
}
