/*
 * Fetches the banner list for the current install and city with one GET request to the API's
 * /banners path and returns the raw response body as a string. Request failures reach the caller
 * as the declared exceptions.
 */
package com.fennenex.dudu.styles.service;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpConstant;
import com.fennenex.dudu.base.util.HttpRequesterProxy;
import com.fennenex.dudu.base.util.MetaDataUtil;

import java.util.HashMap;
import java.util.Map;

public class BannerService {
	public static String queryBanners() throws RemoteAccessException, MySignatureException{
		final Map<String, String> params = new HashMap<String, String>();
		// Both query values are read on every call, so a changed city code is used on the next
		// call.
		String channel = MetaDataUtil.readMetaDataFromApplication("UMENG_CHANNEL");
		params.put("channel", channel);
		params.put("city", MyApplication.CITY_CODE);
		final String url = MyApplication.BASE_URL_API + "/banners";
		HttpRequesterProxy requester = new HttpRequesterProxy(url, params, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return requester.doRequest();
	}
}
