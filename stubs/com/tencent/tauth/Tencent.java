/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves. QQ counts as
 * installed when the device has its package (com.tencent.mobileqq). Without it shareToQQ() reports
 * onError with a "not installed" UiError to its listener and shares nothing; with it the share's
 * parameters are received (kept in SHARED, where a test reads them, and printed as QQ shows them)
 * and QQ comes to the front, started for a result; the app goes behind it until the user comes
 * back, and the result that QQ gives then, handed on to onActivityResult(), makes the listener hear
 * onComplete (RESULT_OK, shared) or onCancel.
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

	/** The request code of a share handed to QQ. */
	private static final int SHARE_REQUEST = 10100;

	private final String appId;
	/** The listener of the share that QQ has not answered yet. */
	private IUiListener waiting;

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
			waiting = listener;
			activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq"),
					SHARE_REQUEST);
		} else if (listener != null) {
			listener.onError(new UiError(-6, "QQ is not installed", "app " + appId + ": nothing shared"));
		}
	}

	/** QQ's answer to a share: true when the result is one, and its listener has heard it. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != SHARE_REQUEST || waiting == null) {
			return false;
		}
		IUiListener listener = waiting;
		waiting = null;
		if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(new JSONObject());
		} else {
			listener.onCancel();
		}
		return true;
	}
}
