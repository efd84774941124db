/*
 * Checked exception for failed network requests, carrying a user-facing message and optional
 * server text as extra. sendLogToService later attaches the request URL and a detail message and
 * writes both to the error log. It returns this, so callers can write throw
 * e.sendLogToService(url, msg).
 */
package com.fennenex.android.lib.network;

import com.fennenex.android.lib.commons.LOGGER;

/**
 * 网络请求异常，message 给用户看，extra 为服务器返回的内容
 */
public class CommHttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final String TAG = "CommHttpException";

	private String mExtra;

	private String mUrl;

	/**
	 * The URL and log message stay null until sendLogToService is called.
	 */
	private String mLogMessage;

	public CommHttpException(String message) {
		super(message);
	}

	public CommHttpException(String message, String extra) {
		super(message);
		mExtra = extra;
	}

	public String getExtra() {
		return mExtra;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getLogMessage() {
		return mLogMessage;
	}

	/**
	 * 记下出错的请求地址和详细信息并写入错误日志，返回自身以便直接抛出
	 */
	public CommHttpException sendLogToService(String url, String logMessage) {
		mUrl = url;
		mLogMessage = logMessage;
		LOGGER.e(TAG, "url=" + url + " ; " + logMessage);
		return this;
	}
}
