/*
 * Snapshot of the common app and device details, built once during LogCollector.init from the
 * caller's uuid, userid and channel plus LogCollectorConfig and MobileInfoUtil. The constructor
 * needs LogCollectorConfig to already hold the context, App and AppVersion, so it must run after
 * init assigns them. The remaining members are plain accessors.
 */
package com.ralsario.platform.logcollector.androidsdk.entity;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.MobileInfoUtil;

/**
 * 打印到日志文件中的公共基本信息
 */
public class AppCommonLog {
	 
	/**
	 * 唯一认证号，生成uuid的算法应用方提供
	 */
	public String uuid = "";
	
	/**
	 * 用户id
	 */
	public String userid = "";
	
	/**
	 * 渠道标识
	 */
	public String channelid = "0";
	
	/**
	 * 设备唯一标识
	 */
	public String imei = "";
	
	/**
	 * 应用编码
	 */
	public String appid = "";
	
	/**
	 * 应用版本号
	 */
	public String version = "";
	
	/**
	 * 设备型号
	 */
	public String ua = "";
	
	/**
	 * sdk版本
	 */
	public String sdkver = "";
	
	/**
	 * 设备的操作系统类型
	 */
	public String os = "";
	
	/**
	 * 设备的操作系统版本
	 */
	public String osv = "";
	
	/**
	 * 分辨率
	 */
	public String res = "";
	
	/**
	 * 广告标识IDFA  
	 */
	public String idfa = "";
 
	/**
	 * A null LogCollectorConfig.App makes getCode throw. uuId and userId are stored as given, even
	 * when null.
	 */
	public AppCommonLog(String uuId, String userId, String channelId){
		
		this.setUuid(uuId);
		this.setUserid(userId);
		
		// An empty channelId keeps the default "0".
		if(CheckNullUtil.isNotEmpty(channelId)){
			this.setChannelid(channelId);
		} 
		this.setImei(MobileInfoUtil.getImei(LogCollectorConfig.LogCollectorContext));
		// idfa gets the same value as imei.
		this.setIdfa(this.imei);//idfa＝imei
		
		this.setAppid(LogCollectorConfig.App.getCode());
		this.setAppVersion(LogCollectorConfig.AppVersion);
		this.setUa(MobileInfoUtil.getDeviceModel());
		// sdkver is the SDK constant, not the host app's version.
		this.setSdkver(GlobalConsts.SDK_VERSION);
		// os is fixed to Android and is not read from the device.
		this.setOs("Android");
		this.setOsv(MobileInfoUtil.getVersionRelease());
		
		int width = MobileInfoUtil.getWidth(LogCollectorConfig.LogCollectorContext);
		int height = MobileInfoUtil.getHeight(LogCollectorConfig.LogCollectorContext);
		// Screen size is stored as width*height, so 1080 and 1920 give "1080*1920".
		this.setRes(width + "*" + height);
	}


	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * Reads the field named version, which matches the APPVERSION key name.
	 */
	public String getAppVersion() {
		return version;
	}

	public void setAppVersion(String appVersion) {
		this.version = appVersion;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getSdkver() {
		return sdkver;
	}

	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsv() {
		return osv;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	} 

	 
}
