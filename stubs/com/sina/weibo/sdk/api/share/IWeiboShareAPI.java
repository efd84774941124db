/*
 * Stand-in for the old Sina Weibo share API (com.sina.weibo.sdk api, api.share, utils), which no
 * registry serves (the served core 11.x lacks WeiboMessage, api.share and utils.Utility, so the
 * few api classes it has are written here too, to match). WeiboShareSDK says how it answers with
 * the Weibo app on the device and without it.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, BaseRequest request);
}
