/*
 * Builds a DefaultHttpClient that speaks HTTP/1.1 with a UTF-8 content charset. One timeout, 20
 * seconds by default, applies to connecting, to socket reads, and to waiting for a pooled
 * connection. A ThreadSafeClientConnManager with http on port 80 and https on 443 lets one client
 * serve several threads. Each call creates a new client with its own connection pool.
 */
package com.fennenex.android.lib.network;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 创建 HttpClient
 */
public class HttpClientUtils {

	/** 默认超时 20 秒 */
	private static final int DEFAULT_TIMEOUT_SECONDS = 20;

	public static DefaultHttpClient createHttpClient() {
		return createHttpClient(DEFAULT_TIMEOUT_SECONDS);
	}

	/**
	 * 线程安全的 HttpClient，支持 http 和 https
	 *
	 * @param timeoutSeconds 连接和读取超时（秒）
	 */
	public static DefaultHttpClient createHttpClient(int timeoutSeconds) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// With stale checking off, NetworkProxy.loopExecuteHttpRequest closes expired connections
		// before each attempt. An IOException on a dead pooled connection is absorbed by its
		// retry.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Seconds become milliseconds, so 20 gives 20,000. The int product overflows only above
		// about 2,147,483 seconds.
		HttpConnectionParams.setConnectionTimeout(params, timeoutSeconds * 1000);
		HttpConnectionParams.setSoTimeout(params, timeoutSeconds * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// This bounds how long a request waits for a free connection from the manager's pool.
		ConnManagerParams.setTimeout(params, timeoutSeconds * 1000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}
}
