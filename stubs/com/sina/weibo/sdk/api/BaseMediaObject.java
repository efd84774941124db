/*
 * Stand-in for the old Sina Weibo share API (com.sina.weibo.sdk api, api.share, utils), which no
 * registry serves (the served core 11.x lacks WeiboMessage, api.share and utils.Utility, so the
 * few api classes it has are written here too, to match). The Weibo app is never installed here:
 * isWeiboAppSupportAPI() is false, sendRequest() returns false, handleWeiboResponse() finds no
 * Weibo answer.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {

	public String actionUrl;
	public String identify;
	public String title;
	public String description;
	public byte[] thumbData;

	/** Keeps the bitmap as PNG bytes. */
	public void setThumbImage(Bitmap bitmap) {
		thumbData = toPng(bitmap);
	}

	static byte[] toPng(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
