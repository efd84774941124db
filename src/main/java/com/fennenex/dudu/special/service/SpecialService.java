/*
 * Builds GET requests against the API base URL and returns each raw response body as a string: the
 * list of specials, one special's styles, and the home styles filtered by type. Failures reach the
 * caller as RemoteAccessException or MySignatureException.
 */
package com.fennenex.dudu.special.service;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpConstant;
import com.fennenex.dudu.base.util.HttpRequesterProxy;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SpecialService {
	private static SpecialService specialService = null;
	
	/**
	 * Lazily creates one shared instance on the first call and returns that same object
	 * afterwards; the public constructor still allows separate instances.
	 */
	public static SpecialService getInstance(){
		if(null == specialService){
			specialService = new SpecialService();
		}
		return specialService;
	}
	
	public SpecialService(){
	}
	
	public String queryAllSpecials() throws RemoteAccessException,
	MySignatureException {
		Map<String, String> inputParams = new HashMap<String, String>();

		HttpRequesterProxy requester = new HttpRequesterProxy(MyApplication.BASE_URL_API+Setting.getSetting("SPECIAL_URL"),
				inputParams, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return requester.doRequest();
	}
	
	public String queryStylesBySpecialId(String specialId) throws RemoteAccessException, MySignatureException {
		// The id is appended as a path segment, with no query parameters; e.g. id 12 gives the
		// base URL plus the SPECIAL_URL setting plus "/12".
		HttpRequesterProxy requester = new HttpRequesterProxy(MyApplication.BASE_URL_API+Setting.getSetting("SPECIAL_URL")+"/"+specialId,
				null, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return requester.doRequest();
	}

	public String  queryStylesByType(String type) throws RemoteAccessException, MySignatureException {
		Map<String, String> inputParams = new HashMap<String, String>();
		// A null or empty type leaves the parameter map empty, so no type parameter is sent.
		if(!StringUtil.isEmpty(type)){
			inputParams.put("type", type);
		}
		HttpRequesterProxy requester = new HttpRequesterProxy(MyApplication.BASE_URL_API+Setting.getSetting("SPECIAL_HOME_URL"),
				inputParams, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return requester.doRequest();
	}
	
}
