/*
 * Base entry of the shared selection: a public file path plus a bitmap that stays null until
 * something sets it.
 */
package com.fennenex.dudu.plugin.photo.util;

import android.graphics.Bitmap;

/**
 * 一张已选照片：文件路径和（读入后的）缩略图。
 */
public class PhotoItem {

	public String imagePath;
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
