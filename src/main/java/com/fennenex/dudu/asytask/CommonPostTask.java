/*
 * A CommanTask that sends a form POST. Its constructor takes url before params, the reverse of the
 * other task classes.
 */
package com.fennenex.dudu.asytask;

import android.app.Activity;

import com.fennenex.dudu.bean.CommonBean;

import java.util.Map;

/**
 * POST 请求（表单参数）
 */
public class CommonPostTask extends CommanTask {

	public CommonPostTask(Activity activity, String url, Map<Object, Object> params, ResultCallBack callBack) {
		super(activity, params, url, callBack);
	}

	@Override
	protected CommonBean request(AppHttpApiV1 http, Map<Object, Object> params, String url) {
		return http.postCommonBeanByCompleteurl(params, url);
	}
}
