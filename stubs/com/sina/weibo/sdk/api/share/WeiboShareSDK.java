/*
 * Stand-in for the old Sina Weibo share API (com.sina.weibo.sdk api, api.share, utils), which no
 * registry serves (the served core 11.x lacks WeiboMessage, api.share and utils.Utility, so the
 * few api classes it has are written here too, to match). The Weibo app counts as installed when
 * the device has its package (com.sina.weibo). Without it isWeiboAppSupportAPI() is false and
 * sendRequest() returns false. With it, a share request is received (kept in SHARED, where a test
 * reads it, and printed as Weibo shows it) and Weibo comes to the front with the request's
 * transaction; the app goes behind it until the user comes back, and Weibo then answers the
 * activity that sent it with a new intent holding the share's result ("errCode", 0 after a share)
 * and the transaction, which handleWeiboResponse() hands to the app's response handler.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeiboShareSDK {

	/** The share requests Weibo received, in order. */
	public static final List<BaseRequest> SHARED = Collections.synchronizedList(new ArrayList<BaseRequest>());

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		boolean installed;
		try {
			installed = context.getPackageManager().getApplicationInfo("com.sina.weibo", 0) != null;
		} catch (Exception e) {
			installed = false;
		}
		return new DeviceWeiboApi(installed);
	}

	/** The API as it is on a device without the Weibo app, or with it. */
	private static class DeviceWeiboApi implements IWeiboShareAPI {

		private final boolean installed;

		DeviceWeiboApi(boolean installed) {
			this.installed = installed;
		}

		@Override
		public boolean registerApp() {
			return installed;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
			if (intent == null || !intent.hasExtra("errCode")) {
				return false;
			}
			BaseResponse answer = new BaseResponse();
			answer.errCode = intent.getIntExtra("errCode", -1);
			answer.transaction = intent.getStringExtra("transaction");
			if (response != null) {
				response.onResponse(answer);
			}
			return true;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return installed;
		}

		/** 10351 is the lowest level that takes a message with several parts. */
		@Override
		public int getWeiboAppSupportAPI() {
			return installed ? 10351 : -1;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			if (!installed) {
				return false;
			}
			SHARED.add(request);
			BaseMediaObject media;
			ImageObject image = null;
			if (request instanceof SendMultiMessageToWeiboRequest) {
				media = ((SendMultiMessageToWeiboRequest) request).multiMessage.mediaObject;
				image = ((SendMultiMessageToWeiboRequest) request).multiMessage.imageObject;
			} else {
				media = ((SendMessageToWeiboRequest) request).message.mediaObject;
			}
			System.out.println("-- 微博 收到: " + media.title + " / " + media.description + " / " + media.actionUrl
					+ " / 图片 " + (image == null || image.imageData == null ? 0 : image.imageData.length) + " 字节");
			activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo")
					.putExtra("transaction", request.transaction));
			return true;
		}
	}
}
