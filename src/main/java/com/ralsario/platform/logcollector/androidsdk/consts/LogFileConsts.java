package com.ralsario.platform.logcollector.androidsdk.consts;

import java.io.File;

/**
 * 日志文件相关常量配置
 */
public class LogFileConsts {
	//滚动文件标志
	public static final String ROLLFILESIGN = "ACME_APPLOGCOLLECTOR_SDK_ROLLFILE";
	//关闭日志文件标志
	public static final String CLOSESIGN = "ACME_APP_LOGCOLLECTOR_SDK_CLOSE";
	
	//正常日志目录名
	public static final String NORMAL_LOG_DIRECTORY = "normal" + File.separator;
	//高级别日志目录名
	public static final String HIGH_LOG_DIRECTORY = "high" + File.separator;
	
	//正常日志文件名前缀
	public static final String NORMAL_LOGFILE_NAME = "n";
	//高级别日志文件名前缀
	public static final String HIGH_LOGFILE_NAME = "h";
	
	//每个类型目录下文件数量阀值
	public static int MAXLOGCOUNT = 10;
	
	//SD卡最小可用容量
	public static long MINAVALIABLE_SIZE_KB = 100*1024;
	
	//日志文件定时上传时长（秒）
	public static final int LOGFILE_UPLOAD_TIME = 180;
	

}
