/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (only the newer
 * com.tencent.mm.opensdk is). WXAPIFactory says how it answers with the WeChat app on the device
 * and without it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
