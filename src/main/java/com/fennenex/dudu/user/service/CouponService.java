/*
 * Queries the user's coupons and submits coupon codes to the app API, returning each raw JSON
 * response string. Every request adds "city" from MyApplication.CITY_CODE, appends a Setting path
 * to MyApplication.BASE_URL_API and is sent through HttpRequesterSignature. The three queryCoupon
 * overloads all use the COUPON_URL path. The plain overload sends only the city, while the style
 * and map overloads also send an Accept-Version header of v2.0. The two addCoupon overloads post
 * to different paths: COUPON_ADD_TOUSER_URL for the code alone and COUPON_CHECK_URL when style and
 * addition ids come with it.
 */
package com.fennenex.dudu.user.service;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpRequesterSignature;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CouponService {

	private static CouponService couponService;

	/**
	 * Creates the shared instance on the first call and reuses it on every later call.
	 */
	public static CouponService getInstance() {
		if (couponService == null) {
			couponService = new CouponService();
		}
		return couponService;
	}

	public String queryCoupon() throws RemoteAccessException,
			MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", MyApplication.CITY_CODE);
		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("COUPON_URL");
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params);
		return httpRequester.doRequest();
	}

	public String queryCoupon(String styleIds, String additionIds)
			throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		// style_ids is always put, even when null. addition_ids is left out entirely when
		// StringUtil.isEmpty reports it empty.
		params.put("style_ids", styleIds);
		if (!StringUtil.isEmpty(additionIds)) {
			params.put("addition_ids", additionIds);
		}
		params.put("city", MyApplication.CITY_CODE);
		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("COUPON_URL");
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params);
		// This header is what separates this request from the no-argument query to the same path.
		Map<String, String> header = new HashMap<String, String>();
		header.put("Accept-Version", "v2.0");
		return httpRequester.doRequest(header);
	}

	public String queryCoupon(Map<String, String> paramsIn)
			throws RemoteAccessException, MySignatureException {
		// The caller's map is used as is, not copied, so after the call it also holds the city
		// entry. A null map is replaced with a new empty one.
		Map<String, String> params = paramsIn;
		if (paramsIn == null) {
			params = new HashMap<String, String>();
		}
		// A "city" key supplied by the caller is overwritten with the current city code.
		params.put("city", MyApplication.CITY_CODE);
		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("COUPON_URL");
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params);
		Map<String, String> header = new HashMap<String, String>();
		header.put("Accept-Version", "v2.0");
		return httpRequester.doRequest(header);
	}

	/**
	 * Sends only the code and city to the add-to-user path.
	 */
	public String addCoupon(String verifyCode) throws RemoteAccessException,
			MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("verify_code", verifyCode);
		params.put("city", MyApplication.CITY_CODE);
		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("COUPON_ADD_TOUSER_URL");
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params);
		return httpRequester.doRequest();
	}

	public String addCoupon(String verifyCode, String styleIds,
			String additionIds) throws RemoteAccessException,
			MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("verify_code", verifyCode);
		params.put("style_ids", styleIds);
		// Unlike queryCoupon, addition_ids is always put here, empty or not.
		params.put("addition_ids", additionIds);
		params.put("city", MyApplication.CITY_CODE);
		// Uses COUPON_CHECK_URL, not the COUPON_ADD_TOUSER_URL of the one-argument overload.
		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("COUPON_CHECK_URL");
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params);
		return httpRequester.doRequest();
	}
}
