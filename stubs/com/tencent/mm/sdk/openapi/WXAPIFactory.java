/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (only the newer
 * com.tencent.mm.opensdk is). WeChat counts as installed when the device has its package
 * (com.tencent.mm); without it isWXAppInstalled() is false, the supported API level is 0 and
 * sendReq() hands nothing over. With it, a share (SendMessageToWX.Req) is received: kept in
 * SHARED, where a test reads it, and printed as WeChat shows it; WeChat then comes to the front
 * (an intent to its package) and the app goes behind it until the user comes back. WeChat answers
 * a share to an entry screen that this app does not have. Its API level stays 0 (too old to pay)
 * and a payment request is never handed over, so a WeChat payment never happens (the order stays
 * unpaid); handleIntent() finds no WeChat answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	/** The shares WeChat received, in order. */
	public static final List<SendMessageToWX.Req> SHARED = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new DeviceWeChatApi(context, appId);
	}

	/** The API as it is on a device without WeChat, or with it for a share. */
	private static class DeviceWeChatApi implements IWXAPI {

		private final Context context;
		private String appId;
		private final boolean installed;

		DeviceWeChatApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
			boolean has;
			try {
				has = context.getPackageManager().getApplicationInfo("com.tencent.mm", 0) != null;
			} catch (PackageManager.NameNotFoundException e) {
				has = false;
			}
			this.installed = has;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return installed;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (installed && req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				SHARED.add(share);
				String link = share.message.mediaObject instanceof WXWebpageObject
						? ((WXWebpageObject) share.message.mediaObject).webpageUrl
						: ((WXTextObject) share.message.mediaObject).text;
				System.out.println("-- 微信" + (share.scene == SendMessageToWX.Req.WXSceneTimeline ? "朋友圈" : "好友")
						+ " 收到: " + share.message.title + " / " + share.message.description + " / " + link
						+ " / 图片 " + (share.message.thumbData == null ? 0 : share.message.thumbData.length) + " 字节");
				context.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}
			Log.w("WXAPI", "WeChat is not installed; request of type " + (req == null ? -1 : req.getType())
					+ " for app " + appId + " not sent");
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}
	}
}
