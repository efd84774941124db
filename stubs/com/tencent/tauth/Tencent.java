/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves. QQ counts as
 * installed when the device has its package (com.tencent.mobileqq). Without it shareToQQ() reports
 * onError with a "not installed" UiError to its listener and shares nothing; with it the share's
 * parameters are received (kept in SHARED, where a test reads them, and printed as QQ shows them)
 * and the listener hears onComplete, as after a share in QQ.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

	/** The shares QQ received, in order. */
	public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		boolean installed;
		try {
			installed = activity.getPackageManager().getApplicationInfo("com.tencent.mobileqq", 0) != null;
		} catch (Exception e) {
			installed = false;
		}
		if (installed) {
			SHARED.add(params);
			System.out.println("-- QQ 收到: " + params.getString("title") + " / " + params.getString("summary") + " / "
					+ params.getString("targetUrl") + " / 图片 " + params.getString("imageUrl"));
			if (listener != null) {
				listener.onComplete(new JSONObject());
			}
		} else if (listener != null) {
			listener.onError(new UiError(-6, "QQ is not installed", "app " + appId + ": nothing shared"));
		}
	}

	/** No QQ activity was started, so no result belongs to this SDK. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
