/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (only the newer
 * com.tencent.mm.opensdk is). The WeChat app is never installed here: isWXAppInstalled() is
 * false, the supported API level is 0, sendReq() hands nothing over and returns false, and
 * handleIntent() finds no WeChat answer. So a WeChat payment never happens (the order stays
 * unpaid) and a WeChat share never leaves the app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoWeChatApi(appId);
	}

	/** The API as it is on a device without WeChat. */
	private static class NoWeChatApi implements IWXAPI {

		private String appId;

		NoWeChatApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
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
