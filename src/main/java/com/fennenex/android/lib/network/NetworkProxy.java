/*
 * Holds process-wide network state in static fields: an APN set by callers, plus the APN name and
 * connected flag refreshed by judgeNetworkIsConnected. setHttpProxy sends a request through the
 * system default proxy when one is configured. loopExecuteHttpRequest then runs the request up to
 * two times and returns the response in slot 0 of an array.
 */
package com.fennenex.android.lib.network;

import android.content.Context;
import android.net.NetworkInfo;

import com.fennenex.android.lib.commons.LOGGER;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 记录当前接入点和联网状态，并按系统代理设置请求，执行请求时失败重试
 */
public class NetworkProxy {

	private static final String TAG = "NetworkProxy";

	/** 请求参数：是否允许重试 */
	public static final String PARAM_HAS_RETRY = "com.wuba.has-retry";

	/** 最多执行次数 */
	private static final int MAX_TRY_TIMES = 2;

	private static String sApn;

	private static String sApnName;

	/** 未检测前按已联网处理 */
	private static boolean sIsConnected = true;

	public static void setApn(String apn) {
		sApn = apn;
	}

	public static String getApn() {
		return sApn;
	}

	public static String getApnName() {
		return sApnName;
	}

	public static boolean isConnected() {
		return sIsConnected;
	}

	/**
	 * 按当前网络更新联网状态和接入点名称
	 */
	public static void judgeNetworkIsConnected(Context context) {
		NetworkInfo info = NetUtils.getActiveNetworkInfo(context);
		// sIsConnected is false both with no active network and with one that is not connected.
		// sApnName comes from the network's extra info, or null with no network.
		sIsConnected = info != null && info.isConnected();
		sApnName = info == null ? null : info.getExtraInfo();
		LOGGER.d(TAG, "connected=" + sIsConnected + " apn=" + sApn + " apnName=" + sApnName);
	}

	/**
	 * 系统设置了代理（如 wap 接入点）时让请求走该代理
	 */
	@SuppressWarnings("deprecation")
	public static void setHttpProxy(HttpRequestBase request) {
		// The deprecated android.net.Proxy statics give the system default proxy. A null or empty
		// host, or a port of 0 or less, leaves the request direct.
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		if (host != null && host.length() > 0 && port > 0) {
			// The proxy is set on this request's own parameters, so it affects only this request.
			request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
		}
	}

	/**
	 * 执行请求，IO 异常时重试
	 *
	 * @return [0] HttpResponse（失败为 null），[1] 应答文本（这里不读取，为 null，由调用方读取 entity）
	 */
	public static Object[] loopExecuteHttpRequest(DefaultHttpClient client, HttpRequestBase request) {
		return loopExecuteHttpRequest(client, request, true);
	}

	/**
	 * @param hasRetry 是否允许失败后重试；请求参数 com.wuba.has-retry 为 false 时也不重试
	 */
	public static Object[] loopExecuteHttpRequest(DefaultHttpClient client, HttpRequestBase request, boolean hasRetry) {
		Object retryParam = request.getParams().getParameter(PARAM_HAS_RETRY);
		// Only a Boolean false stored under PARAM_HAS_RETRY disables retry. A missing value, or a
		// string such as "false", leaves hasRetry as passed.
		if (retryParam instanceof Boolean && !((Boolean) retryParam)) {
			hasRetry = false;
		}
		int times = hasRetry ? MAX_TRY_TIMES : 1;
		HttpResponse response = null;
		// The loop stops at the first non-null response, and any HTTP status counts. For example,
		// two IOExceptions with retry on use both attempts and return null, while a 500 on the
		// first attempt is returned at once.
		for (int i = 0; i < times && response == null; i++) {
			try {
				// Expired pooled connections are closed first, because HttpClientUtils turns stale
				// checking off.
				client.getConnectionManager().closeExpiredConnections();
				response = client.execute(request);
			} catch (IOException e) {
				LOGGER.e(TAG, "execute " + request.getURI() + " failed, try " + (i + 1), e);
			} catch (IllegalStateException e) {
				LOGGER.e(TAG, "execute " + request.getURI() + " failed", e);
				// An IllegalStateException ends the loop at once, with no further attempt.
				break;
			}
		}
		// Slot 1 is always null, so callers read the response entity themselves.
		return new Object[] { response, null };
	}
}
