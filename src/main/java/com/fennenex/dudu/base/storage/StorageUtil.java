/*
 * Chooses the local storage directory once: a dudu folder on external storage when it is mounted,
 * otherwise MyApplication.APP_FILE_DIR.
 */
package com.fennenex.dudu.base.storage;

import android.os.Environment;

import com.fennenex.dudu.application.MyApplication;

import java.io.File;

/**
 * 本地存储目录：有外部存储时用其下的 dudu 目录，否则用应用自己的文件目录。
 */
public class StorageUtil {

	private static String path;

	/**
	 * 检测存储状态并确定目录
	 */
	public static void init() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory() + File.separator + "dudu";
		} else {
			path = MyApplication.APP_FILE_DIR;
		}
	}

	public static String getPath() {
		// Resolved lazily on first use. A later change in storage state is not noticed unless init
		// is called again.
		if (path == null) {
			init();
		}
		return path;
	}
}
