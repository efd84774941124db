/*
 * Adds to util.AdManager a loader that turns the cached ad image into a Bitmap.
 */
package com.fennenex.dudu.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fennenex.dudu.util.PrefUtils;

import java.io.File;

/**
 * 广告（注册页用的名字），同 util.AdManager
 */
public class AdManager extends com.fennenex.dudu.util.AdManager {

	/**
	 * 已下载到本地的广告图（localImage），没有时为 null
	 */
	public static Bitmap getBannerBitmap() {
		String path = PrefUtils.getString("localImage", "");
		// Needs a non-empty saved path to a file that still exists; decodeFile also returns null
		// if the file cannot be decoded.
		return path.length() > 0 && new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}
}
