package com.ralsario.platform.logcollector.androidsdk.consts;

import java.nio.charset.Charset;

public class GlobalConsts {
	//字符集
	public static final Charset CHARSET = Charset.forName("UTF-8");

	//SDK版本号
	public static final String SDK_VERSION = "1.0.0";

	//日志文件生成时打印的公共信息begin标记
	public static final String COMMONLOGINFOSTARTSIGN = "ACME_APP_LOGCOLLECTOR_SDK_COMMONLOGINFO_START_SIGN";

	//空缺默认表示
	public static final String BLANK_PLACEHOLDER = "-";

	//zip包comment
	public static final String ZIPFILE_COMMENT = "ACME_APP_LOGCOLLECTOR_SDK_ZIP_COMMENT";

	/**
	 * 常量组装键值对的分隔符
	 */
	public static final String KV_SEPARTOR = " \u0001";

	//压缩文件后缀
	public static final String ZIPFILE_SUFFIX = ".zip";



	//post表单上传文件
	public static final String POST_URL = "http://applog.example/apk/uplog/";
	//post表单上字段
	public static final String POST_FILENAME_IN_FORM = "zipFile";
	public static final String POST_APPIDNAME_IN_FORM = "appId";
	public static final String POST_SDKVERNAME_IN_FORM = "sdkVer";
	public static final String POST_SUCESS_VALUE = "1";

}
