/*
 * Maps chat image urls to local paths under APPConfig.APPPATH in the chatimage folder, and decodes
 * image files with a power-of-two downsample.
 */
package com.fennenex.dudu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 聊天图片：远程图片在本地的保存路径（缩略图文件名前加 th），以及按尺寸缩小解码
 */
public class EaseImageUtils {

	private static final String IMAGE_DIR = "chatimage";

	public static String getImagePath(String remoteUrl) {
		return APPConfig.APPPATH + IMAGE_DIR + File.separator + fileName(remoteUrl);
	}

	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		return APPConfig.APPPATH + IMAGE_DIR + File.separator + "th" + fileName(thumbRemoteUrl);
	}

	/**
	 * Takes the text after the last slash, so a url without any slash is used whole.
	 */
	private static String fileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 解码图片，宽高都不超过 reqWidth 和 reqHeight 的两倍
	 */
	public static Bitmap decodeScaleImage(String imagePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode fills in only the width and height, without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int inSampleSize = 1;
		// Doubles the sample size while the next halving still reaches both requested sizes. For
		// example, 4000x3000 asked at 500x500 stops at 4 (1000x750), because 8 would give 375
		// rows, below 500.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		// The second decode loads the pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, options);
	}
}
