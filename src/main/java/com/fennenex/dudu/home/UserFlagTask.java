/*
 * Sends a POST to the profile flag endpoint to mark new order or coupon messages as read. Each
 * flag goes out as a "true" query parameter only when it is set.
 */
package com.fennenex.dudu.home;

import android.app.Activity;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.manicurist.service.HttpTask;

/**
 * 将订单和优惠券新消息标记为已读
 */
class UserFlagTask extends HttpTask {
	final AtyWoDe wode;

	private final boolean readNewOrderInfo;
	private final boolean readNewCouponInfo;

	UserFlagTask(AtyWoDe wode, Activity activity, boolean readNewOrderInfo, boolean readNewCouponInfo) {
		super(activity);
		this.wode = wode;
		this.readNewOrderInfo = readNewOrderInfo;
		this.readNewCouponInfo = readNewCouponInfo;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With both flags false, the request goes out with neither parameter; the personal
		// screen's click handler always sets exactly one.
		if (readNewOrderInfo) {
			addQueryString("readNewOrderInfo", "true");
		}

		if (readNewCouponInfo) {
			addQueryString("readNewCouponInfo", "true");
		}

		setMethodType("POST");
		setUrl(MyApplication.BASE_URL_API + "/user/profile/flag");
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
