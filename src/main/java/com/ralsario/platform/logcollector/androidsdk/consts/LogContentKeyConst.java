/*
 * Key names used in written log lines. The first group is appended by the LogContent constructor
 * to every entry. The later groups carry the same names as the AppCommonLog fields, except apn,
 * which has no field there.
 */
package com.ralsario.platform.logcollector.androidsdk.consts;

/**
 * 写到日志中，组成日志内容字段key
 */
public class LogContentKeyConst {

	//上传日志时间戳
	public static final String UPLOADLOGTIME = "uploadtime";
	//日志类型
	public static final String LOGTYPE = "logtype";
	//经纬度
	public static final String LAT = "lat";
	/**
	 * Set together with LAT by the LogContent constructor, and an empty value is stored as the
	 * blank placeholder.
	 */
	public static final String LON = "lon";
	//客户端IP
	public static final String CLIENTIP = "clientip"; 

	///////////////////////////////////////////////////////////////////////////////
	//应用编码
	public static final String APPID = "appid";
	//应用版本号
	public static final String APPVERSION = "version";
	//渠道ID
	public static final String CHANNELID = "channelid";
	//手机唯一号
	public static final String IMEI = "imei";

	//uuid
	public static final String UUID = "uuid";
	//用户userid
	public static final String UID = "userid";
	//APN
	public static final String APN = "apn";


	///////////////////////////////////////////////////////////////////////////////
	//手机型号
	public static final String UA = "ua";
	//log SDK 版本号
	public static final String SDKVER = "logsdkver";
	//手机OS
	public static final String OS = "os";
	//手机OS 版本号
	public static final String OSV = "osv";
	//手机分辨率
	public static final String RES = "res";
	//手机idfa
	public static final String IDFA = "idfa";

}
