/*
 * Register success only shows a toast, sets RESULT_OK and finishes; the response body is not read,
 * and failures use the shared handling.
 */
package com.fennenex.dudu.user.view;

import android.app.Activity;
import android.content.Context;

import com.fennenex.dudu.base.view.toast.ToastUtils;

/**
 * 注册（验证码登录）成功：用户已保存在本地，返回上一页。
 */
class RegisterCallback extends AccountCallback {

	RegisterCallback(AtyRegister screen, Context context) {
		super(screen, context);
	}

	@Override
	public void onSuccess(String body) {
		ToastUtils.show(context, "注册成功");
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
