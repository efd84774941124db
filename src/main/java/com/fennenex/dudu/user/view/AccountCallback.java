/*
 * Shared failure handling for account requests. Subclasses add onSuccess and usually call
 * super.onFailure before resetting their own screen. The activity is kept for the 451 login path
 * and the context for toasts.
 */
package com.fennenex.dudu.user.view;

import android.app.Activity;
import android.content.Context;

import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.model.UserManager;
import com.fennenex.net.http.HttpTask;

/**
 * 账户类请求的回调：签名失败（451）去登录，其他错误提示服务器返回的信息。
 */
abstract class AccountCallback implements HttpTask.Callback {

	final Activity activity;
	final Context context;

	AccountCallback(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, String message) {
		if (statusCode == 451) {
			UserManager.handleAuthFailure(activity);
		} else {
			ToastUtils.show(context, message);
		}
	}
}
