/*
 * Tells the server that the client-side payment for an order succeeded, through the HttpTask base.
 * onPreExecute sets the endpoint, turns off the error display, and adds the order id and the
 * current user's mobile as query parameters.
 */
package com.fennenex.dudu.order.service;

import android.app.Activity;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.user.model.User;

/**
 * 客户端支付成功
 */
public class ClientPaidTask extends HttpTask {
	// 订单id
	String _oid;

	public ClientPaidTask(Activity activityContext, String orderId) {
		super(activityContext);
		_oid = orderId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// 设置要请求的URl
		setUrl(MyApplication.BASE_URL_API + "/user/orders/clientpaid");
		// 不用展示错误信息
		setShowError(false);
		// 添加请求的参数
		addQueryString("oid", _oid);
		// The mobile is read when the task runs, not when it is constructed.
		addQueryString("cellphone", User.getInstance().getMobile());
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
