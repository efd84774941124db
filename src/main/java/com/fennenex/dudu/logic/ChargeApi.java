/*
 * Sends charge requests through HttpTask and runs Alipay payments through the SDK's PayTask on a
 * background thread. charge hands the HTTP result to the caller's callback as it is. pay turns the
 * SDK result string into onPaid or onFailed.
 */
package com.fennenex.dudu.logic;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.common.PayType;
import com.fennenex.net.http.HttpTask;

/**
 * 充值与支付接口
 */
public class ChargeApi {

	public interface PayCallback {
		void onPaid();

		void onFailed(String message);
	}

	/**
	 * 充值请求（{charge}），回复交给 callback
	 */
	public static void charge(Context context, String orderId, String type, String subtractScore, HttpTask.Callback callback) {
		// POSTs oid, type and subtractScore to /user/charge, showing a loading indicator while the
		// request runs.
		HttpTask task = new HttpTask(context);
		task.setMethod("POST");
		task.addParam("oid", orderId);
		task.addParam("type", type);
		task.addParam("subtractScore", subtractScore);
		task.setUrl(MyApplication.apiUrl + "/user/charge");
		task.setShowLoading(true);
		task.setCallback(callback);
		task.execute();
	}

	/**
	 * 支付订单或附加单：支付宝经客户端支付，结果码 9000 为成功；其他方式由页面自行处理
	 *
	 * @param type  ORDER 或 ADDITIONAL_ORDER
	 * @param ids   订单 id 的 JSON 数组
	 */
	public static void pay(final Activity activity, final String type, final String ids, final String amount, PayType channel, final PayCallback callback) {
		// Any channel other than ALIPAY fails at once with a null message, before any thread
		// starts.
		if (channel != PayType.ALIPAY) {
			callback.onFailed(null);
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String info = "out_trade_no=\"" + ids + "\"&subject=\"" + type + "\"&total_fee=\"" + amount + "\"";
				// PayTask.pay blocks, so it runs in doInBackground, and its result reaches the
				// callback on the UI thread in onPostExecute.
				return new PayTask(activity).pay(info);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result, or one without the success status, goes to onFailed with the raw
				// string.
				if (result != null && result.contains("resultStatus={9000}")) {
					callback.onPaid();
				} else {
					callback.onFailed(result);
				}
			}
		}.execute();
	}
}
