/*
 * A CommanTask whose request sends a GET through getCommonBeanByCompleteurl, so the parameters
 * travel in the query string.
 */
package com.fennenex.dudu.asytask;

import android.app.Activity;

import com.fennenex.dudu.bean.CommonBean;

import java.util.Map;

/**
 * GET 请求：url 不以 http 开头时加在接口根地址后面
 */
public class CommanNewTask extends CommanTask {

	public CommanNewTask(Activity activity, Map<Object, Object> params, String url, ResultCallBack callBack) {
		super(activity, params, url, callBack);
	}

	@Override
	protected CommonBean request(AppHttpApiV1 http, Map<Object, Object> params, String url) {
		return http.getCommonBeanByCompleteurl(params, url);
	}
}
