/*
 * Stand-in for the old Sina Weibo share API (com.sina.weibo.sdk api, api.share, utils), which no
 * registry serves (the served core 11.x lacks WeiboMessage, api.share and utils.Utility, so the
 * few api classes it has are written here too, to match). The Weibo app is never installed here:
 * isWeiboAppSupportAPI() is false, sendRequest() returns false, handleWeiboResponse() finds no
 * Weibo answer.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

	public byte[] imageData;

	/** Keeps the bitmap as PNG bytes. */
	public void setImageObject(Bitmap bitmap) {
		imageData = toPng(bitmap);
	}
}
