/*
 * Converts UploadFile entries into FormFile entries and sends them with the form fields through a
 * new HttpRequesterSignature on each call. Its two failure types are translated into AuthException
 * and NetworkException, so callers catch only those.
 */
package com.fennenex.dudu.base.util;

import com.fennenex.dudu.base.exception.AuthException;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.NetworkException;
import com.fennenex.dudu.base.exception.RemoteAccessException;

import java.util.Map;

/**
 * 带文件的表单请求（新版页面用的名字），经 HttpRequesterSignature 的多文件上传发出：
 * 签名失败为 AuthException，其余请求失败为 NetworkException。
 */
public class MultipartRequest {

	private final String url;
	private final Map<String, String> params;

	public MultipartRequest(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
	}

	/**
	 * 上传；files 为 null 时只发表单字段
	 */
	public String upload(UploadFile[] files) throws NetworkException, AuthException {
		FormFile[] formFiles = null;
		// With null files, formFiles stays null and doRequestPics receives null.
		if (files != null) {
			formFiles = new FormFile[files.length];
			for (int i = 0; i < files.length; i++) {
				formFiles[i] = new FormFile(files[i].getFile());
			}
		}
		try {
			return new HttpRequesterSignature(url, params).doRequestPics(formFiles);
		} catch (MySignatureException e) {
			throw new AuthException(e.getMessage());
		} catch (RemoteAccessException e) {
			// The RemoteAccessException becomes the cause, so its status code stays reachable
			// through getCause.
			throw new NetworkException(e.getMessage(), e);
		}
	}
}
