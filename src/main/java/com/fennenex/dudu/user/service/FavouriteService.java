/*
 * Lists, adds and removes the user's favourite styles on the app API, returning each raw JSON
 * response string. Each method builds a parameter map, appends a Setting path to
 * MyApplication.BASE_URL_API and sends it with HttpRequesterSignature. Add and delete both send
 * only style_id and differ only in the path key.
 */
package com.fennenex.dudu.user.service;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpConstant;
import com.fennenex.dudu.base.util.HttpRequesterSignature;
import com.fennenex.dudu.base.util.Setting;

import java.util.HashMap;
import java.util.Map;

public class FavouriteService {

	private static FavouriteService favouriteService;

	/**
	 * Creates the shared instance on the first call and returns it on every later call.
	 */
	public static FavouriteService getInstance() {
		if (favouriteService == null) {
			favouriteService = new FavouriteService();
		}
		return favouriteService;
	}

	/**
	 * 查询收藏列表
	 * 
	 * @return 服务器返回的json数据
	 * @throws RemoteAccessException
	 * @throws MySignatureException
	 */
	public String queryFav() throws RemoteAccessException, MySignatureException {
		// The list request sends no parameters.
		Map<String, String> params = new HashMap<String, String>();

		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("PERSONAL_MYFAVOURITE");
		// The five-argument constructor fixes GET, UTF-8 and HttpConstant.TIMEOUT_IN_SECOND; add
		// and delete use the two-argument form.
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return httpRequester.doRequest();
	}

	/**
	 * 添加收藏
	 * 
	 * @param styleId
	 *            款式ID
	 * @return 服务器返回的json数据
	 * @throws RemoteAccessException
	 * @throws MySignatureException
	 */
	public String addFav(String styleId) throws RemoteAccessException,
			MySignatureException {

		Map<String, String> params = new HashMap<String, String>();
		// The style id is passed through unchecked, so a null or empty id reaches the requester as
		// is.
		params.put("style_id", styleId);

		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("PERSONAL_MYFAVOURITE_ADD");
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params);
		return httpRequester.doRequest();
	}

	/**
	 * 删除收藏
	 * 
	 * @param styleId
	 *            款式ID
	 * @return 服务器返回的json数据
	 * @throws RemoteAccessException
	 * @throws MySignatureException
	 */
	public String delFav(String styleId) throws RemoteAccessException,
			MySignatureException {

		Map<String, String> params = new HashMap<String, String>();
		// Same single parameter as addFav; only the PERSONAL_MYFAVOURITE_DEL path makes this a
		// removal.
		params.put("style_id", styleId);

		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("PERSONAL_MYFAVOURITE_DEL");
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params);
		return httpRequester.doRequest();
	}
}
