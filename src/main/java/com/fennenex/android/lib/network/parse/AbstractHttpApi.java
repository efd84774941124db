/*
 * Builds Apache HttpClient GET and POST requests from name-value pairs and runs them, turning the
 * response into a BaseType through a Parser. Building a request drops pairs whose value is null
 * and UTF-8 encodes the rest. Execution goes through NetworkProxy, then a switch on the status
 * code takes one of three paths. A 200/201 body is parsed with JSONUtils.consume2; a redirect
 * rewrites the request URI and recurses; other codes abort the request and throw CommHttpException
 * with a log line of URI, status and APN. An optional listener can watch requests and supply a 304
 * result, and concrete subclasses must provide doHttpRequest from HttpApi.
 */
package com.fennenex.android.lib.network.parse;

import android.content.Context;

import com.fennenex.android.lib.commons.LOGGER;
import com.fennenex.android.lib.commons.LogUtil;
import com.fennenex.android.lib.network.BaseType;
import com.fennenex.android.lib.network.CommHttpException;
import com.fennenex.android.lib.network.EntityUtils;
import com.fennenex.android.lib.network.NetworkProxy;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public abstract class AbstractHttpApi implements HttpApi {
	private static final String TAG = LogUtil.makeLogTag(AbstractHttpApi.class);

	private DefaultHttpClient mHttpClient;
	private Context mContext;

	/**
	 * Optional callbacks; every use below checks for null, so with no listener requests run
	 * without hooks.
	 */
	private HttpRequestLinstener mHttpRequestLinstener;

	public AbstractHttpApi(DefaultHttpClient httpClient, String clientVersion, Context context) {
		this.mHttpClient = httpClient;
		mContext = context;
	}

	public HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
		LOGGER.d(TAG, "creating HttpGet for: " + url);
		// Example: pairs (a,"1") and (b,null) give "?a=1" appended to url; with no non-null pairs
		// the formatted query is empty and url is used unchanged.
		String query = URLEncodedUtils.format(stripNulls(nameValuePairs), HTTP.UTF_8);
		if (query != null && query.length() != 0) {
			query = "?" + query;
		}
		HttpGet httpGet = new HttpGet(url + query);
		// 设置连接不重用
		httpGet.setHeader("Connection", "close");
		// Sends a cookie header whose value is the literal string "null", as createHttpPost also
		// does.
		httpGet.setHeader("cookie", "null");
		LOGGER.d(TAG, "Created: " + httpGet.getURI());
		return httpGet;
	}

	public HttpPost createHttpPost(String url, NameValuePair... nameValuePairs) {
		LOGGER.d(TAG, "creating HttpPost for: " + url);
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("cookie", "null");
		try {
			// Parameters go into a form-encoded UTF-8 body instead of the URL; the checked
			// encoding exception is rethrown unchecked as IllegalArgumentException.
			httpPost.setEntity(new UrlEncodedFormEntity(stripNulls(nameValuePairs),
					HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
		LOGGER.d(TAG, "Created: " + httpPost);
		return httpPost;
	}

	/**
	 * 执行请求并解析结果, forwardTime 为剩余可跟随的重定向次数
	 */
	private BaseType executeHttpRequest(HttpRequestBase httpRequest,
			Parser<? extends BaseType> parser, int forwardTime) throws IOException, CommHttpException {
		String requestUrl = null;

		// Whatever beforeRequest returns is passed on as requestUrl to the 200 and 304 callbacks.
		if (mHttpRequestLinstener != null)
			requestUrl = mHttpRequestLinstener.beforeRequest(httpRequest);
		// The proxy's result array holds the response at index 0 and possibly the body, already
		// read as a String, at index 1.
		Object[] objs = NetworkProxy.loopExecuteHttpRequest(mHttpClient, httpRequest);
		HttpResponse response = (HttpResponse) objs[0];
		String content = (String) objs[1];

		if (response == null) {
			throw new CommHttpException("不能连接服务器, 重试...");
		}

		int statusCode = response.getStatusLine().getStatusCode();
		LOGGER.d(TAG, "statusCode " + statusCode);

		switch (statusCode) {
		case HttpStatus.SC_OK:
		case HttpStatus.SC_CREATED: {

			try {
				// The body is read from the entity only when the proxy did not already supply it.
				if (content == null)
					content = EntityUtils.toString(response.getEntity());

				// The cookie store is checked here only to log when it is empty.
				List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
				if (cookies.isEmpty()) {
					LOGGER.d(TAG, "Cookie: Null");
				}
				try {
					// The body is already held as a String, so the request is aborted to release
					// its connection; any error from abort is ignored.
					httpRequest.abort();
				} catch (Exception e) {
				}
				LOGGER.d(TAG, "return str : " + content);
				if (mHttpRequestLinstener != null)
					mHttpRequestLinstener.onHttpResponse200(httpRequest, response, content,
							requestUrl);
				return JSONUtils.consume2(parser, content);
			} catch (CommParseException e) {
				try {
					// Reading the Content-Type can fail, e.g. when the entity or header is null;
					// that failure is logged with the status code and the original parse error,
					// which is then rethrown.
					Header header = response.getEntity().getContentType();
					String contentType = header.getValue();
				} catch (Exception ex) {
					LOGGER.e("AbstractHttpApi", "HTTP Code: " + statusCode, e);
				}
				httpRequest.abort();

				throw e;
			}
		}
		// With a listener, its 304 result is returned (null by default); without one, control
		// falls through into the redirect case below.
		case HttpStatus.SC_NOT_MODIFIED:
			if (mHttpRequestLinstener != null)
				return mHttpRequestLinstener.onHttpResponse304(httpRequest, response, parser,
						requestUrl);
		case HttpStatus.SC_MOVED_PERMANENTLY:
		case HttpStatus.SC_MOVED_TEMPORARILY:
		case 307: {
			// Location is read before the redirect budget is checked so the exhausted-budget log
			// can include it.
			String fowardUrl = null;
			if (response.containsHeader("location")) {
				Header redirectHeader = response.getFirstHeader("location");
				fowardUrl = redirectHeader.getValue();
			}
			// Trace from the protected overload: forwardTime goes 3, 2, 1, 0 as each redirect
			// recurses, so three redirects are followed and a fourth throws here with the body and
			// every header in the log.
			if (forwardTime <= 0) {
				String extra = EntityUtils.toString(response.getEntity());
				StringBuilder strBuff = new StringBuilder();
				Header[] allHeader = response.getAllHeaders();
				if (allHeader != null && allHeader.length > 0) {
					for (int i = 0; i < allHeader.length; i++) {
						Header header = allHeader[i];
						strBuff.append("Header " + i + "=>" + header.getName() + "="
								+ header.getValue() + "\n");
					}
				}
				httpRequest.abort();
				throw new CommHttpException(response.getStatusLine().toString(), extra)
						.sendLogToService(
								httpRequest.getURI().toString(),
								response.getStatusLine().toString() + "#"
										+ NetworkProxy.getApn() + ","
										+ NetworkProxy.getApnName() + "; redirect url: "
										+ fowardUrl + ";\n message: " + extra + ";\n "
										+ strBuff.toString());
			} else {
				try {
					// Consuming the entity frees the connection before the same request object is
					// reused with the Location URI; a missing Location leaves fowardUrl null, new
					// URI then throws, and the catch reports it.
					if (response.getEntity() != null)
						response.getEntity().consumeContent();
					httpRequest.setURI(new URI(fowardUrl));
					// The recursion runs the whole method again, including beforeRequest, with one
					// fewer redirect left.
					return executeHttpRequest(httpRequest, parser, forwardTime - 1);
				} catch (Exception e) {
					httpRequest.abort();
					throw new CommHttpException(response.getStatusLine().toString())
							.sendLogToService(
									httpRequest.getURI().toString(),
									response.getStatusLine().toString() + "#"
											+ NetworkProxy.getApn() + ","
											+ NetworkProxy.getApnName() + "; redirect url: "
											+ fowardUrl + "; \n" + e.toString());
				}
			}
		}
		// 400 and 401 are handled the same way: the response body goes into the exception and the
		// log holds URI, status, APN and APN name.
		case HttpStatus.SC_BAD_REQUEST:
			httpRequest.abort();

			throw new CommHttpException(response.getStatusLine().toString(),
					EntityUtils.toString(response.getEntity())).sendLogToService(
							httpRequest.getURI().toString(),
							response.getStatusLine().toString()
									+ "#"
									+ NetworkProxy.getApn()
									+ ","
									+ NetworkProxy.getApnName()
					);
		case HttpStatus.SC_UNAUTHORIZED:
			httpRequest.abort();

			throw new CommHttpException(response.getStatusLine().toString(),
					EntityUtils.toString(response.getEntity())).sendLogToService(
							httpRequest.getURI().toString(),
							response.getStatusLine().toString()
									+ "#"
									+ NetworkProxy.getApn()
									+ ","
									+ NetworkProxy.getApnName()
					);
		// 408, 404, 500 and 504 consume the body and abort before throwing; only their messages
		// differ, and 408 logs the APN without its name.
		case HttpStatus.SC_REQUEST_TIMEOUT:
			response.getEntity().consumeContent();
			httpRequest.abort();
			throw new CommHttpException("请求超时:" + statusCode).sendLogToService(
					httpRequest.getURI().toString(),
					response.getStatusLine().toString() + "#"
							+ NetworkProxy.getApn());
		case HttpStatus.SC_NOT_FOUND:
			response.getEntity().consumeContent();
			httpRequest.abort();

			throw new CommHttpException(response.getStatusLine().toString())
					.sendLogToService(
							httpRequest.getURI().toString(),
							response.getStatusLine().toString()
									+ "#"
									+ NetworkProxy.getApn()
									+ ","
									+ NetworkProxy.getApnName()
					);
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			response.getEntity().consumeContent();
			httpRequest.abort();
			throw new CommHttpException("服务器正在维护：" + statusCode + ", 重试...").sendLogToService(
					httpRequest.getURI().toString(),
					response.getStatusLine().toString()
							+ "#"
							+ NetworkProxy.getApn()
							+ ","
							+ NetworkProxy.getApnName()
			);
		case HttpStatus.SC_GATEWAY_TIMEOUT:
			response.getEntity().consumeContent();
			httpRequest.abort();
			throw new CommHttpException("网关请求超时：" + statusCode).sendLogToService(
					httpRequest.getURI().toString(),
					response.getStatusLine().toString()
							+ "#"
							+ NetworkProxy.getApn()
							+ ","
							+ NetworkProxy.getApnName()
			);
		// Any other status ends here, including other 2xx codes and 4xx/5xx codes not listed
		// above; the content type is added to the log when it can be read.
		default:
			String contentType = null;
			try {
				Header header = response.getEntity().getContentType();
				contentType = header.getValue();
			} catch (Exception ex) {
				LOGGER.e("AbstractHttpApi", "HTTP Code: " + statusCode, ex);
			}
			httpRequest.abort();
			throw new CommHttpException("不能连接服务器: " + statusCode + ", 重试...",
					EntityUtils.toString(response.getEntity())).sendLogToService(
							httpRequest.getURI().toString(),
							response.getStatusLine().toString()
									+ "#"
									+ NetworkProxy.getApn()
									+ ","
									+ NetworkProxy.getApnName()
									+ "; contentType = " + contentType);
		}

	}

	/**
	 * Entry point for subclasses; it allows at most three redirects per request.
	 */
	protected BaseType executeHttpRequest(HttpRequestBase httpRequest,
			Parser<? extends BaseType> parser) throws IOException, CommHttpException {
		return executeHttpRequest(httpRequest, parser, 3);
	}

	/**
	 * Runs the request on the client directly, without NetworkProxy or status handling, and
	 * returns the raw response.
	 */
	HttpResponse executeHttpRequest(HttpRequestBase httpRequest) throws IOException,
			CommHttpException {
		// UnknownHostException is a subclass of IOException, so its catch must stay first; it
		// becomes a CommHttpException without aborting, while other IO errors abort and propagate.
		try {
			mHttpClient.getConnectionManager().closeExpiredConnections();

			return mHttpClient.execute(httpRequest);

		} catch (UnknownHostException e) {
			throw new CommHttpException("无法连接至服务器");
		} catch (IOException e) {
			httpRequest.abort();
			throw e;
		}
	}

	/**
	 * Keeps pairs with a non-null value in their original order; an empty array gives an empty
	 * list, and a null array or null entry throws NullPointerException.
	 */
	protected List<NameValuePair> stripNulls(NameValuePair... nameValuePairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValuePairs.length; i++) {
			NameValuePair param = nameValuePairs[i];
			if (param.getValue() != null) {
				LOGGER.d(TAG, "Param: " + param);
				params.add(param);
			}
		}
		return params;
	}

	/**
	 * Callback base with no-op defaults, so users override only the hooks they need; all three
	 * hooks are called from the private executeHttpRequest.
	 */
	public static abstract class HttpRequestLinstener {

		public void onHttpResponse200(HttpRequestBase httpRequest,
				HttpResponse response, String content, String requestUrl) {
		}

		/**
		 * Its return value becomes requestUrl for the later callbacks; the default null passes
		 * nothing on.
		 */
		public String beforeRequest(HttpRequestBase httpRequest) {
			return null;
		}

		/**
		 * 处理304响应, 默认返回null
		 */
		public BaseType onHttpResponse304(HttpRequestBase httpRequest, HttpResponse response,
				Parser<? extends BaseType> parser, String requestUrl) {
			return null;
		}

	}
}
