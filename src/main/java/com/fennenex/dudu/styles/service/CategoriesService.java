/*
 * Requests the style category list and returns the raw response string. It sends a GET with no
 * query parameters to a path read from Setting under CATEGORIES_URL, and callers reach it through
 * a lazily created shared instance.
 */
package com.fennenex.dudu.styles.service;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpConstant;
import com.fennenex.dudu.base.util.HttpRequesterProxy;
import com.fennenex.dudu.base.util.Setting;

import java.util.HashMap;

public class CategoriesService {
	private static CategoriesService categoriesService;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CategoriesService getInstance(){
		if(null != categoriesService){
			return categoriesService;
		}else{
			categoriesService = new CategoriesService();
			return categoriesService;
		}
	}
	
	public String queryCategories() throws RemoteAccessException, MySignatureException {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = MyApplication.BASE_URL_API + Setting.getSetting("CATEGORIES_URL");
		HttpRequesterProxy requester = new HttpRequesterProxy(url, params, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return requester.doRequest();
	}
}
