/*
 * Base for one-shot requests. The constructor stores the activity, params, url and callback.
 * doInBackground asks the subclass's request to send them through the application's shared
 * AppHttpApiV1, and onPostExecute hands the result to the callback on the main thread. On any
 * failure that result is null.
 */
package com.fennenex.dudu.asytask;

import android.app.Activity;
import com.fennenex.android.lib.commons.asynctask.AsyncTask;

import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.CommonBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共异步请求：后台线程里通过 AppHttpApiV1 发请求，结果在主线程交给 ResultCallBack。
 * 网络错误或解析失败时回调收到 null。
 */
public abstract class CommanTask extends AsyncTask<String, Void, CommonBean> {

	/**
	 * 请求结果回调
	 */
	public interface ResultCallBack {
		void ComTaskResult(CommonBean bean);
	}

	protected Activity mActivity;
	protected Map<Object, Object> mParams;
	protected String mUrl;
	protected ResultCallBack mCallBack;

	public CommanTask(Activity activity, Map<Object, Object> params, String url, ResultCallBack callBack) {
		this.mActivity = activity;
		// A null params map becomes an empty one, so only r is sent.
		this.mParams = params == null ? new HashMap<Object, Object>() : params;
		this.mUrl = url;
		this.mCallBack = callBack;
	}

	protected AppHttpApiV1 getAppHttp() {
		// Requires the application to be a JiaZhengApplication. Otherwise the cast throws inside
		// doInBackground and the callback receives null.
		return ((JiaZhengApplication) mActivity.getApplicationContext()).getAppHttp();
	}

	/**
	 * 子类发出请求
	 */
	protected abstract CommonBean request(AppHttpApiV1 http, Map<Object, Object> params, String url);

	@Override
	protected CommonBean doInBackground(String... strings) {
		try {
			return request(getAppHttp(), mParams, mUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(CommonBean result) {
		super.onPostExecute(result);
		// A null callback is allowed, and the result is then dropped.
		if (mCallBack != null) {
			mCallBack.ComTaskResult(result);
		}
	}

}
