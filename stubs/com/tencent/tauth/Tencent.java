/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves. QQ is never
 * installed here: shareToQQ() reports onError with a "not installed" UiError to its listener and
 * shares nothing.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-6, "QQ is not installed", "app " + appId + ": nothing shared"));
		}
	}

	/** No QQ activity was started, so no result belongs to this SDK. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
