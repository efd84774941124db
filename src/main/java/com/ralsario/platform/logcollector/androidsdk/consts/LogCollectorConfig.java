package com.ralsario.platform.logcollector.androidsdk.consts;

import android.content.Context;

import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;

/**
 * LogCollectorConfig
 *
 * 相关变量在日志采集器初始化时候赋值
 */
public class LogCollectorConfig {

	//日志收集器上下文变量
	public static Context LogCollectorContext = null; 

	//接入应用编码
	public static AppEnum App = null;

	//接入应用识别号
	public static String UUID = "";

	//接入应用的版本号
	public static String AppVersion = "";
 	
	//总目录名
	public static String LogFilesRootDirName = "";
	
	/**
	 * 普通日志目录
	 */
	public static String NormalLevelLogDirectory = null;
	
	/**
	 * 高级别 日志目录
	 */
	public static String HighLevelLogDirectory = null;
	
	
}
