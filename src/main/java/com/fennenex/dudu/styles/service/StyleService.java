/*
 * Wraps the style endpoints of the API. Each method builds a parameter map, joins the API base URL
 * with a path read from Setting, runs one GET request and returns the response body as a raw
 * string for the caller to parse. The three list queries share the STYLES_URL path and differ only
 * in their query parameter. The single-style lookup uses a different requester and sends an extra
 * header. Instances come from a lazily created shared object.
 */
package com.fennenex.dudu.styles.service;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpConstant;
import com.fennenex.dudu.base.util.HttpRequesterProxy;
import com.fennenex.dudu.base.util.HttpRequesterSignature;
import com.fennenex.dudu.base.util.Setting;

import java.util.HashMap;
import java.util.Map;

public class StyleService {
	private static StyleService styleService;
	public static StyleService getInstance(){
		if(null != styleService){
			return styleService;
		}else{
			styleService = new StyleService();
			return styleService;
		}
	}

	public String queryStyles() throws RemoteAccessException, MySignatureException {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = MyApplication.BASE_URL_API + Setting.getSetting("STYLES_URL");
		HttpRequesterProxy requester = new HttpRequesterProxy(url, params, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return requester.doRequest();
	}
	
	/**
	 * Narrows the list to one category by sending category_id; the id is passed through as given.
	 */
	public String queryStylesByCategoryId(String categoryId)
			throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("category_id", categoryId);
		String url = MyApplication.BASE_URL_API + Setting.getSetting("STYLES_URL");
		HttpRequesterProxy requester = new HttpRequesterProxy(url, params, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return requester.doRequest();
	}

	/**
	 * Sends count as per_category, so 4 becomes the string "4".
	 */
	public String queryStylesByPerCategory(int count)
			throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("per_category", String.valueOf(count));
		String url = MyApplication.BASE_URL_API + Setting.getSetting("STYLES_URL");
		HttpRequesterProxy requester = new HttpRequesterProxy(url, params, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return requester.doRequest();
	}
	
	public String querySingleStyle(String id)
			throws RemoteAccessException, MySignatureException {
		HashMap<String, String> params = new HashMap<String, String>();
		// The id is appended straight onto the SINGLE_STYLE_URL path rather than sent as a
		// parameter, so that setting must end where the id belongs.
		String url = MyApplication.BASE_URL_API + Setting.getSetting("SINGLE_STYLE_URL") + id;
		HttpRequesterSignature requester = new HttpRequesterSignature(url, params, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Version", "v2.0");
		return requester.doRequest(headers);
	}
}
