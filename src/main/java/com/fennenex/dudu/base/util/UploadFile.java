/*
 * Mutable holder for one File that is to be uploaded.
 */
package com.fennenex.dudu.base.util;

import java.io.File;

/**
 * 要上传的一个文件
 */
public class UploadFile {

	/**
	 * Starts as null until setFile is called.
	 */
	private File file;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
