/*
 * Used for login and verification-code requests. The flow is the one in CommanTask, but request
 * sends a POST through postCommonBeanByCompleteurl and leaves reading the result fields to the
 * caller.
 */
package com.fennenex.dudu.asytask;

import android.app.Activity;

import com.fennenex.dudu.bean.CommonBean;

import java.util.Map;

/**
 * 登录、验证码请求：以 POST 发往完整地址，调用方自己读取 getsHttpResult() 中的字段
 */
public class CommanLoginTask extends CommanTask {

	public CommanLoginTask(Activity activity, Map<Object, Object> params, String url, ResultCallBack callBack) {
		super(activity, params, url, callBack);
	}

	@Override
	protected CommonBean request(AppHttpApiV1 http, Map<Object, Object> params, String url) {
		return http.postCommonBeanByCompleteurl(params, url);
	}
}
