/*
 * Sends GET or form POST requests through an HttpApiWithAuth built on an Apache HTTP client, and
 * returns CommonBean results parsed by CommonParses. Each request runs through getParams, which
 * adds a random r and drops empty values, and getCompleteUrl, which prefixes the domain. It then
 * adds headers i and c, where c comes from MyHelp.encryptURL over the same parameter array that is
 * sent. The constructor also registers a receiver that re-applies network proxy settings on each
 * connectivity change. Any failure returns null instead of throwing.
 */
package com.fennenex.dudu.asytask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fennenex.android.lib.commons.LOGGER;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.network.HttpClientUtils;
import com.fennenex.android.lib.network.NetUtils;
import com.fennenex.android.lib.network.parse.AbstractHttpApi;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.parses.CommonParses;
import com.fennenex.dudu.utils.MyHelp;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;

/**
 * http接口访问类，实现HTTP访问的底层封装（应用内版本，返回 CommonBean）
 */
public class AppHttpApiV1 {

	private static final String TAG = "AppHttpApiV1";
	/**
	 * 与 NetworkProxy 相同的接口根地址，不以 http 开头的地址都加在它后面
	 */
	public static final String DOMAIN = "https://api.service.example/";

	private AbstractHttpApi mHttpApi;
	private Context mContext;
	private String mDomain;

	public AppHttpApiV1(String domain, String clientVersion, boolean useOAuth, Context context) {
		mContext = context;
		// An empty or null domain falls back to DOMAIN.
		mDomain = StringUtils.isEmpty(domain) ? DOMAIN : domain;
		final DefaultHttpClient mHttpClient = HttpClientUtils.createHttpClient(11);
		HttpProtocolParams.setUserAgent(mHttpClient.getParams(), "exampleappAndroid");
		this.mHttpApi = new HttpApiWithAuth(mHttpClient, clientVersion, mContext);
		// Applies settings for the current connection before any request. The receiver repeats
		// this whenever connectivity changes.
		changeProxyParams();
		try {
			// If registration fails it is only logged: requests still work, but proxy settings no
			// longer follow network changes.
			new ConnectivityBroadcastReceiver().register(context);
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
	}

	public AbstractHttpApi getmHttpApi() {
		return mHttpApi;
	}

	/**
	 * 改变接入网络参数
	 */
	private void changeProxyParams() {
		String typeName = NetUtils.getNetType(mContext);
		com.fennenex.android.lib.network.NetworkProxy.setApn(typeName);
		com.fennenex.android.lib.network.NetworkProxy.judgeNetworkIsConnected(mContext);
	}

	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored. Exceptions are logged so that a bad network state does
			// not escape the receiver.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				try {
					changeProxyParams();
				} catch (Exception e) {
					LOGGER.e("Exception", "", e);
				}
			}
		}

		public void register(Context context) {
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(this, intentFilter);
		}
	}

	/**
	 * 完整地址：以 http 开头的原样使用，其余加在接口根地址后面
	 */
	public String getCompleteUrl(String url) {
		// A null url becomes empty, which yields just the domain.
		if (url == null) {
			url = "";
		}
		return url.startsWith("http") ? url : mDomain + url;
	}

	/**
	 * 参数转为请求对，第一个是随机数 r；空值不发送
	 */
	private BasicNameValuePair[] getParams(Map<Object, Object> paramMap) {
		// The array is sized for every entry plus r and then trimmed to the filled count i. For
		// example, {a=1, b=""} gives [r, a=1] with i=2.
		int size = paramMap == null ? 0 : paramMap.size();
		BasicNameValuePair[] params = new BasicNameValuePair[size + 1];
		// r differs on every call, so identical requests never carry identical parameters.
		params[0] = new BasicNameValuePair("r", String.valueOf(Math.random()));
		int i = 1;
		if (paramMap != null) {
			Iterator<Entry<Object, Object>> it = paramMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<Object, Object> en = it.next();
				// Skips null keys, null values and values whose string form is empty.
				if (en.getKey() != null && en.getValue() != null && !StringUtils.isEmpty(en.getValue() + "")) {
					params[i++] = new BasicNameValuePair(en.getKey().toString(), en.getValue().toString());
				}
			}
		}
		BasicNameValuePair[] result = new BasicNameValuePair[i];
		System.arraycopy(params, 0, result, 0, i);
		return result;
	}

	/**
	 * GET 一个完整地址，返回公共解析结果；失败返回 null
	 */
	public CommonBean getCommonBeanByCompleteurl(Map<Object, Object> paramMap, String url) {
		try {
			BasicNameValuePair[] params = getParams(paramMap);
			HttpGet httpGet = mHttpApi.createHttpGet(getCompleteUrl(url), params);
			httpGet.addHeader("i", "1");
			// c is computed from the exact params array passed to createHttpGet, r included.
			// Rebuilding the parameters between these calls would make c describe values that were
			// not sent.
			httpGet.addHeader("c", MyHelp.encryptURL(params, "ENCRYPTION_KEY_PLACEHOLDER"));
			// If the parser returns something other than a CommonBean, the cast throws and the
			// method falls through to return null.
			return (CommonBean) mHttpApi.doHttpRequest(httpGet, new CommonParses());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * POST 一个完整地址（表单参数），返回公共解析结果；失败返回 null
	 */
	public CommonBean postCommonBeanByCompleteurl(Map<Object, Object> paramMap, String url) {
		try {
			BasicNameValuePair[] params = getParams(paramMap);
			HttpPost httpPost = mHttpApi.createHttpPost(getCompleteUrl(url), params);
			httpPost.addHeader("i", "1");
			// Same header rule as the GET: c must come from the params array that goes into the
			// POST body.
			httpPost.addHeader("c", MyHelp.encryptURL(params, "ENCRYPTION_KEY_PLACEHOLDER"));
			return (CommonBean) mHttpApi.doHttpRequest(httpPost, new CommonParses());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
