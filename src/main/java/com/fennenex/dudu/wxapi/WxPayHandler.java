/*
 * Holds an activity and a request code for a WeChat payment. It also offers a static check that
 * the installed WeChat supports the needed API level.
 */
package com.fennenex.dudu.wxapi;

import android.app.Activity;
import android.content.Context;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：支付前检查微信是否可用，支付结果以 requestCode 交回页面
 */
public class WxPayHandler {

	private final Activity activity;
	private int requestCode;

	public WxPayHandler(Activity activity) {
		this.activity = activity;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * 微信版本支持支付时为 true；否则提示并返回 false
	 */
	public static boolean isWeixinAvailable(Context context) {
		// Creates an API handle on each call and compares the supported API level WeChat reports
		// with a fixed minimum. Below it, a toast shows and false is returned.
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		if (api.getWXAppSupportAPI() >= 570425345) {
			return true;
		}
		ToastUtils.show(context, context.getResources().getString(R.string.pay_wxversion_unavailable));
		return false;
	}
}
