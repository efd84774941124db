/*
 * Static entry point of the log SDK. init validates its arguments, fills LogCollectorConfig,
 * caches the common info through CommonLogManager, starts LogFileManger and then the upload alarm.
 * Only a fully successful init sets isInitSuccess, which gates write and appendCommonKVs. close
 * undoes these steps and clears the flag, so init may run again.
 */
package com.ralsario.platform.logcollector.androidsdk.collector;

import android.content.Context;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.LogFileConsts;
import com.ralsario.platform.logcollector.androidsdk.entity.AppCommonLog;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.ralsario.platform.logcollector.androidsdk.enums.LogLevel;
import com.ralsario.platform.logcollector.androidsdk.exception.LogCollectorSDKException;
import com.ralsario.platform.logcollector.androidsdk.handler.CommonLogManager;
import com.ralsario.platform.logcollector.androidsdk.handler.LogFileManger;
import com.ralsario.platform.logcollector.androidsdk.schedule.CheckAlarmService;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;
import com.ralsario.platform.logcollector.androidsdk.util.PackageInfoUtil;

import java.util.Map;

/**
 * LogCollector
 *
 * 日志收集器
 */
public class LogCollector {

	private static final String TAG = LogCollector.class.getSimpleName();
	
	/**
	 * Both managers are shared singletons, and every call in this class goes through these two
	 * references.
	 */
	private static CommonLogManager commonInfoManager = CommonLogManager.getInstance();
	private static LogFileManger logFileManger = LogFileManger.getInstance();
	
	/**
	 * Set only when initCheck and the file manager init both pass; cleared again in close.
	 */
	private static boolean isInitSuccess = false;
	
	/**
	 * 初始化
	 *
	 * 主要是内存缓存的基本公共信息
	 */
	public static boolean init(Context context, AppEnum appCode, String uuid, String uid, String channelId) throws LogCollectorSDKException {
		boolean isSucess = false;
		
		// initCheck either returns true or throws, so it never ends this branch with a false
		// return.
		if(initCheck(context, appCode, uuid)){
			LogCollectorConfig.LogCollectorContext = context;
			LogCollectorConfig.LogFilesRootDirName = appCode.getLogRootPath();
			LogCollectorConfig.App = appCode;
			LogCollectorConfig.UUID = uuid;
			// These config fields must be set before AppCommonLog is built, because its
			// constructor reads the context, App and AppVersion from LogCollectorConfig.
			LogCollectorConfig.AppVersion = PackageInfoUtil.getPackageVersion(LogCollectorConfig.LogCollectorContext);
	 
			//基本公共信息写入内存缓存
			AppCommonLog acl = new AppCommonLog(uuid, uid, channelId);
			commonInfoManager.init(acl);
			
			//日志文件管理器
			boolean isFMInitSuccess = logFileManger.init();
			// On failure the config fields above stay assigned but the flag stays false, so a
			// later init call passes initCheck again.
			if(!isFMInitSuccess){
				LCLog.i(TAG, "LogFileManager init failure !");
			}else{
				//启动日志包上传定时器
				CheckAlarmService.startAlarm(LogFileConsts.LOGFILE_UPLOAD_TIME);
				
				isInitSuccess = true;
				isSucess = true;
			}
		}
		
		return isSucess;
	}
	
	/**
	 * 追加公共kv
	 * */
	public static void appendCommonKVs(Map<String, String> kvmap){
		
		try {
			// Before init the map is ignored silently.
			if(isInitSuccess){
				commonInfoManager.appendKvMap(kvmap);
				  
				//公共日志信息基本打印到日志文件
				writeCommonLogInfo();
			}
		} catch (Throwable e) { 
			LCLog.e(TAG, "appendCommonKVs exception", e);
		}
	}
	
	/**
	 * 关闭日志收集器
	 * */
	public static void close(){
		try {
			 
			logFileManger.colse(); 
			commonInfoManager.clear();
			
			CheckAlarmService.stopAlarm();
			
			LogCollectorConfig.LogCollectorContext = null;
			isInitSuccess = false;
			 
		} catch (Throwable e) {
			LCLog.e(TAG, "LogCollector.close exception", e);
		}
	}
	
	/**
	 * 写日志到日志文件
	 *  
	 */
	public static void write(LogContent logcontent, LogLevel level){
		
		try {
			
			//依赖于init初始化
			if( (!isInitSuccess) || logcontent.isEmpty()){
				return;
			}
			
			//复制一份
			LogContent lc = LogContent.copy(logcontent); 
			
			logFileManger.writeLog(lc, level);
			
		} catch (Throwable e) {
			LCLog.e(TAG, "LogCollector.write exception", e);
		}
	}
	
	
	/**
	 * 公共信息写入日志文件
	 * */ 
	private static void writeCommonLogInfo(){
		logFileManger.writeCommonLogInfo();
	}
	
	//校验init初始化
	private static boolean initCheck(Context context, AppEnum appCode, String uuid) throws LogCollectorSDKException{
		// The already-initialised check comes first, so a second init throws even when its
		// arguments are valid.
		if(isInitSuccess){
			throw new LogCollectorSDKException("LogCollector SDK has init, you couldn't init again !");
		}else if(context == null){
			throw new LogCollectorSDKException("Context may be not null, please check.");
		}else if(appCode == null){
			throw new LogCollectorSDKException("appCode may be not null, please check.");
		}else if(CheckNullUtil.isEmpty(uuid)){
			throw new LogCollectorSDKException("uuid may be not null, please check.");
		}
		
		return true;
	}
	 
}
