/*
 * Stand-in for the maker's Volley fork (com.wuba.commoncode.network.toolbox): a request whose
 * answer text is parsed by an IAbsJsonParser. It is a request of the served Volley
 * (com.android.volley), which sends it: method 0 (GET) puts the params in the query string,
 * method 1 (POST) sends them form-encoded in the body; headers set with addHeader go with it.
 * A gzip/deflate answer (the callers ask for one) is inflated before parsing.
 */
package com.wuba.commoncode.network.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;
import com.wuba.commoncode.network.Response;
import com.wuba.commoncode.network.VolleyError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Builds the GET url with the params added up front, since Volley sends getParams() only in a
 * request body; pairs with a null key or value are dropped in the url and in the body. A reply is
 * decoded by its Content-Encoding and charset (UTF-8 when none is given). Any failure, the
 * parser's included, reaches the error listener as a ParseError. Results carry no cache entry, so
 * Volley keeps none.
 */
public class JsonRequest<T> extends Request<T> {

	private final Map<String, String> params;
	private final Map<String, String> headers = new HashMap<String, String>();
	private final IAbsJsonParser<T> parser;
	private final Response.Listener<T> listener;

	public JsonRequest(int method, String url, Map<String, String> params, IAbsJsonParser<T> parser,
			Response.Listener<T> listener, final Response.ErrorListener errorListener) {
		super(method, method == Method.GET ? withQuery(url, params) : url, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				if (errorListener != null) {
					errorListener.onErrorResponse(new VolleyError(error));
				}
			}
		});
		this.params = params;
		this.parser = parser;
		this.listener = listener;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value == null ? "" : value);
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	protected Map<String, String> getParams() {
		if (params == null) {
			return null;
		}
		Map<String, String> sent = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				sent.put(entry.getKey(), entry.getValue());
			}
		}
		return sent;
	}

	@Override
	protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			byte[] data = inflate(response);
			String text = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return com.android.volley.Response.success(parser.parse(text), null);
		} catch (Exception e) {
			return com.android.volley.Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	private static byte[] inflate(NetworkResponse response) throws IOException {
		String encoding = null;
		if (response.headers != null) {
			for (Map.Entry<String, String> h : response.headers.entrySet()) {
				if ("Content-Encoding".equalsIgnoreCase(h.getKey())) {
					encoding = h.getValue();
				}
			}
		}
		if (response.data == null || encoding == null) {
			return response.data == null ? new byte[0] : response.data;
		}
		InputStream in;
		if (encoding.toLowerCase().contains("gzip")) {
			in = new GZIPInputStream(new ByteArrayInputStream(response.data));
		} else if (encoding.toLowerCase().contains("deflate")) {
			in = new InflaterInputStream(new ByteArrayInputStream(response.data));
		} else {
			return response.data;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static String withQuery(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
