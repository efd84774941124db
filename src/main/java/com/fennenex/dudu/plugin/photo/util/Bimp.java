/*
 * Helpers for emptying the shared selection and for decoding a file downsampled by powers of two.
 */
package com.fennenex.dudu.plugin.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 已选图片的清理，以及按边长缩小读入本地图片。
 */
public class Bimp {

	/**
	 * 清空已选图片
	 */
	public static void clearBitmap() {
		PhotoSelection.clear();
	}

	/**
	 * 读入图片，长边不超过 maxSide（按 2 的幂缩小）；读不出时返回 null
	 */
	public static Bitmap decodeFile(String path, int maxSide) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 4000x3000 image with maxSide 1024 tries sample 1, 2 and 4 and stops at 4,
		// giving about 1000x750.
		while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
