/*
 * Stand-in for the old Sina Weibo share API (com.sina.weibo.sdk api, api.share, utils), which no
 * registry serves (the served core 11.x lacks WeiboMessage, api.share and utils.Utility, so the
 * few api classes it has are written here too, to match). The Weibo app is never installed here:
 * isWeiboAppSupportAPI() is false, sendRequest() returns false, handleWeiboResponse() finds no
 * Weibo answer.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new NoWeiboApi();
	}

	/** The API as it is on a device without the Weibo app. */
	private static class NoWeiboApi implements IWeiboShareAPI {

		@Override
		public boolean registerApp() {
			return false;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
			return false;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return false;
		}

		@Override
		public int getWeiboAppSupportAPI() {
			return -1;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			return false;
		}
	}
}
