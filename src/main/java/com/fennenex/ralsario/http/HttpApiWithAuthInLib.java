/*
 * Extends AbstractHttpApi in two ways. An interceptor on the client adds compression, device and
 * user headers to each request it sends. A connectivity guard runs before each request executes.
 * Header values are looked up in the map given at construction each time a request goes out, so
 * later changes to that map reach later requests.
 */
package com.fennenex.ralsario.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fennenex.android.lib.commons.LOGGER;
import com.fennenex.android.lib.network.BaseType;
import com.fennenex.android.lib.network.CommHttpException;
import com.fennenex.android.lib.network.NetworkProxy;
import com.fennenex.android.lib.network.parse.AbstractHttpApi;
import com.fennenex.android.lib.network.parse.Parser;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpApiWithAuthInLib extends AbstractHttpApi {

	public static String TAG = "HttpApiWithAuthInLib";

	private final Context mContext;
	private Map<String, String> map;

	public HttpApiWithAuthInLib(DefaultHttpClient httpClient, String clientVersion, Context context, Map<String, String> map) {
		super(httpClient, clientVersion, context);
		this.mContext = context;
		this.map = map;

		try {

			// httpInterceptor is a field initializer, so it is already assigned here once super
			// returns. Only an Error is caught, and it is logged.
			httpClient.addRequestInterceptor(httpInterceptor);
		} catch (Error e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
	}
	private String nvl(String param) {
		return TextUtils.isEmpty(param) ? "" : param;
	}
	
	private HttpRequestInterceptor httpInterceptor = new HttpRequestInterceptor() {

		@Override
		public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
			request.addHeader("Accept-Encoding", "gzip,deflate");
			// Each device value stays "-1" if reading the Build field throws.
			String mobile_version = "-1";
			try {
				mobile_version = Build.VERSION.RELEASE;
			} catch (Exception e) {
			}
			String mobile_modle = "-1";
			try {
				mobile_modle = Build.MODEL;
			} catch (Exception e) {
			}
			request.addHeader("mobile_version", mobile_version);
			request.addHeader("mobile_board", mobile_modle);
			// Keys absent from map give a null value here.
			request.addHeader("uid", map.get("uid"));
			request.addHeader("uidmi", map.get("uidmi"));
			request.addHeader("token", map.get("token"));
			request.addHeader("mobile", map.get("mobile"));
			request.addHeader("imei", map.get("imei"));
		}
	};
	
	
	@Override
	public BaseType doHttpRequest(HttpRequestBase httpRequest, Parser<? extends BaseType> parser)
			throws CommHttpException, IOException {
		// Fails fast with a CommHttpException when NetworkProxy reports no connection. Otherwise
		// the base class executes the request and parses the reply.
		if (NetworkProxy.isConnected() != true) {
			throw new CommHttpException("网络不可用,请检查网络!");
		}
		return executeHttpRequest(httpRequest, parser);
	}

}
