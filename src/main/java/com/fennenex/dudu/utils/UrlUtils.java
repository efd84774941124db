package com.fennenex.dudu.utils;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * url 参数处理.
 */
public class UrlUtils {

	private static final String RALSARIO_SCHEME = "ralsario://";

	/**
	 * Whether url is an in-app protocol link (ralsario://...) to be handled by JumpManager.
	 */
	public static boolean isRalsarioUrl(String url) {
		return url != null && url.startsWith(RALSARIO_SCHEME);
	}

	/**
	 * Appends each "name=value" to the query of url, keeping any fragment last. Empty entries are
	 * skipped; a null url gives null.
	 */
	public static String addParam(String url, String... params) {
		if (url == null) {
			return null;
		}
		String fragment = "";
		int hash = url.indexOf('#');
		if (hash >= 0) {
			fragment = url.substring(hash);
			url = url.substring(0, hash);
		}
		StringBuilder sb = new StringBuilder(url);
		for (String p : params) {
			if (p == null || p.length() == 0) {
				continue;
			}
			sb.append(sb.indexOf("?") >= 0 ? (endsWithSeparator(sb) ? "" : "&") : "?");
			sb.append(p);
		}
		return sb.append(fragment).toString();
	}

	/**
	 * Appends every entry of params as key=value (value url-encoded).
	 */
	public static String addParams(String url, Map<Object, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		String[] list = new String[params.size()];
		int i = 0;
		for (Map.Entry<Object, Object> entry : params.entrySet()) {
			list[i++] = entry.getKey() + "=" + encode(String.valueOf(entry.getValue()));
		}
		return addParam(url, list);
	}

	/**
	 * Like addParam, but a parameter the url already has gets its value replaced instead of a
	 * second copy.
	 */
	public static String addReplaceParam(String url, String... params) {
		if (url == null) {
			return null;
		}
		for (String p : params) {
			if (p == null || p.length() == 0) {
				continue;
			}
			int eq = p.indexOf('=');
			String name = eq >= 0 ? p.substring(0, eq) : p;
			url = removeParam(url, name);
			url = addParam(url, p);
		}
		return url;
	}

	/**
	 * Builds url?name=value&... from the pairs, values url-encoded.
	 */
	public static String formatURL(String url, List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		String[] list = new String[params.size()];
		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			list[i] = pair.getName() + "=" + encode(pair.getValue() == null ? "" : pair.getValue());
		}
		return addParam(url, list);
	}

	/**
	 * The decoded value of the first query parameter called name, or null when url has none.
	 */
	public static String getUrlParam(String url, String name) {
		String raw = getRawParams(url).get(name);
		return raw == null ? null : decode(raw);
	}

	/**
	 * All query parameters, values decoded. A repeated name keeps its first value.
	 */
	public static Map<String, String> getQueryParams(String url) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : getRawParams(url).entrySet()) {
			map.put(entry.getKey(), decode(entry.getValue()));
		}
		return map;
	}

	/**
	 * All query parameters as they stand in the url (not decoded), for JumpBean params.
	 */
	public static HashMap<String, Object> getNewQueryParams(String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.putAll(getRawParams(url));
		return map;
	}

	private static Map<String, String> getRawParams(String url) {
		Map<String, String> map = new HashMap<String, String>();
		if (url == null) {
			return map;
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return map;
		}
		String query = url.substring(q + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String part : query.split("&")) {
			if (part.length() == 0) {
				continue;
			}
			int eq = part.indexOf('=');
			String key = eq >= 0 ? part.substring(0, eq) : part;
			String value = eq >= 0 ? part.substring(eq + 1) : "";
			if (!map.containsKey(key)) {
				map.put(key, value);
			}
		}
		return map;
	}

	private static String removeParam(String url, String name) {
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		String fragment = "";
		int hash = url.indexOf('#', q);
		String query;
		if (hash >= 0) {
			fragment = url.substring(hash);
			query = url.substring(q + 1, hash);
		} else {
			query = url.substring(q + 1);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : query.split("&")) {
			if (part.length() == 0) {
				continue;
			}
			int eq = part.indexOf('=');
			String key = eq >= 0 ? part.substring(0, eq) : part;
			if (key.equals(name)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(part);
		}
		return url.substring(0, q) + (sb.length() > 0 ? "?" + sb : "") + fragment;
	}

	private static boolean endsWithSeparator(StringBuilder sb) {
		char last = sb.charAt(sb.length() - 1);
		return last == '?' || last == '&';
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
