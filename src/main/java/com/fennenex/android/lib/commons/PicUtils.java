/*
 * Decodes image files into Bitmaps shrunk by a power-of-two sample size, chosen from a minimum
 * side length and a pixel-count cap. makeNormalBitmap reads only the bounds first, computes the
 * sample, then decodes in RGB_565. makeRectangleBitmap builds on it and crops the centre to a
 * square. Running out of memory while decoding yields null instead of propagating the error.
 */
package com.fennenex.android.lib.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码工具类：按最小边长和最大像素数缩小采样，避免内存溢出
 */
public class PicUtils {

	/**
	 * 按原比例解码
	 *
	 * @param path           本地文件路径
	 * @param minSideLength  最小边长，-1 表示不限
	 * @param maxNumOfPixels 最大像素数，-1 表示不限
	 */
	public static Bitmap makeNormalBitmap(String path, int minSideLength, int maxNumOfPixels) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// In bounds-only mode just the size is filled in. A non-positive size means the file
			// could not be decoded, so null is returned before any pixel decode.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
			options.inJustDecodeBounds = false;
			// RGB_565 stores two bytes per pixel and no alpha, half of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			LOGGER.e("PicUtils", "OutOfMemoryError", e);
			return null;
		}
	}

	/**
	 * 解码后居中裁成正方形
	 */
	public static Bitmap makeRectangleBitmap(String path, int minSideLength, int maxNumOfPixels) {
		Bitmap bitmap = makeNormalBitmap(path, minSideLength, maxNumOfPixels);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == h) {
			return bitmap;
		}
		int side = Math.min(w, h);
		// Example: a 300×200 bitmap gives side 200 and a crop origin of (50, 0).
		Bitmap square = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
		// createBitmap may return the source itself. Recycling only a distinct source avoids
		// recycling the bitmap being returned.
		if (square != bitmap) {
			bitmap.recycle();
		}
		return square;
	}

	/**
	 * 取不超过限制的 2 的幂作为采样率
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest shrink factor that meets the pixel cap: 4000×3000 with a cap
		// of 1,000,000 gives ceil(sqrt(12)) = 4.
		int lowerBound = (maxNumOfPixels <= 0) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength <= 0) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int sample;
		if (upperBound < lowerBound) {
			sample = lowerBound;
		} else if (maxNumOfPixels <= 0 && minSideLength <= 0) {
			sample = 1;
		} else if (minSideLength <= 0) {
			sample = lowerBound;
		} else {
			// Trace: 4000×3000 with minimum side 500 and no cap gives lower 1, upper min(8, 6) =
			// 6, highestOneBit 4, and a sample of 4, for a 1000×750 result.
			sample = Math.max(lowerBound, Integer.highestOneBit(upperBound));
		}
		int roundedSize = 1;
		// Rounds up to a power of two, so a sample of 3 becomes 4 and 5 becomes 8.
		while (roundedSize < sample) {
			roundedSize <<= 1;
		}
		return roundedSize;
	}
}
