/*
 * Writes a bitmap as a JPEG at quality 90 into the storage directory, creating the directory
 * first, and returns the path or null when writing fails.
 */
package com.fennenex.dudu.plugin.photo.util;

import android.graphics.Bitmap;

import com.fennenex.dudu.base.storage.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把照片存成本地 JPEG 文件，返回文件路径（存不下时返回 null）。
 */
public class ImageSaver {

	public static String saveBitmap(Bitmap bitmap, String name) {
		File dir = new File(StorageUtil.getPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// An existing file with the same name is overwritten.
		File file = new File(dir, name + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			return null;
		}
		return file.getPath();
	}
}
