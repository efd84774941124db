package com.fennenex.dudu.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用全局配置.
 */
public class APPConfig {

	/**
	 * Device id sent as the "imei" header and in the log header. Empty until the application
	 * reads it from the device at start-up.
	 */
	public static String IMEI = "";

	/**
	 * Encryption key of the third-party service page being opened; set by the menu jump before
	 * the page starts.
	 */
	public static String JZKey = "";

	/**
	 * Preference key under which the 美甲 home page url from the city info list is kept.
	 */
	public static final String MjHome = "MjHome";

	/**
	 * Whether RalsarioLog uploads the collected action log.
	 */
	public static boolean sendLog = true;

	/**
	 * Root directory of the app's files on external storage, ending with a separator; update
	 * packages are saved under APPPATH + version.
	 */
	public static final String APPPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "dudu" + File.separator;
}
