/*
 * Holds the File that HttpRequesterSignature uploads.
 */
package com.fennenex.dudu.base.util;

import java.io.File;

/**
 * 要上传的表单文件
 */
public class FormFile {

	private File file;

	public FormFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
