/*
 * Uploads one file with form fields by wrapping it in a one-element UploadFile array for
 * MultipartRequest. The exceptions are the same: AuthException when the signature is rejected,
 * NetworkException for other failures.
 */
package com.fennenex.dudu.base.util;

import com.fennenex.dudu.base.exception.AuthException;
import com.fennenex.dudu.base.exception.NetworkException;

import java.io.File;
import java.util.Map;

/**
 * 上传单个文件和表单字段（如头像），即只带一个文件的 MultipartRequest。
 */
public class FileUploader {

	private final MultipartRequest request;

	public FileUploader(String url, Map<String, String> params) {
		this.request = new MultipartRequest(url, params);
	}

	public String upload(File file) throws NetworkException, AuthException {
		// A null file is passed through as it is.
		UploadFile uploadFile = new UploadFile();
		uploadFile.setFile(file);
		return request.upload(new UploadFile[] { uploadFile });
	}
}
