/*
 * Wraps the app's address-book server calls and a keyword place search on an external map service,
 * each returning the response body as a raw JSON string, plus a local copy of the default address.
 * Calls to the app API build a parameter map, append a path looked up through Setting to
 * MyApplication.BASE_URL_API, and send it with HttpRequesterSignature. The map search instead goes
 * through HttpRequesterProxy to the fixed SUGGEST_ADDRESS_BD URL. saveDefaultAddress,
 * getDefaultAddress and getNickName share the xorderAddress keys in the "user_order" preferences
 * file, so reads reflect the last save.
 */
package com.fennenex.dudu.user.service;

import android.content.SharedPreferences;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpConstant;
import com.fennenex.dudu.base.util.HttpRequesterProxy;
import com.fennenex.dudu.base.util.HttpRequesterSignature;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.user.model.AddressVo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AddressService {

	private static AddressService addressService;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AddressService getInstance() {
		if (addressService == null) {
			addressService = new AddressService();
		}
		return addressService;
	}

	/**
	 * 获取常用地址列表
	 * 
	 * @return 服务器返回的json数据
	 * @throws RemoteAccessException
	 * @throws MySignatureException
	 */
	public String queryAddress() throws RemoteAccessException,
			MySignatureException {
		// The list request carries no parameters of its own.
		Map<String, String> params = new HashMap<String, String>();

		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("PERSONAL_MYADDRESS");
		// Unlike the add, delete and set-default calls, this uses the five-argument constructor to
		// fix the GET method, UTF-8 and HttpConstant.TIMEOUT_IN_SECOND instead of the two-argument
		// form.
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return httpRequester.doRequest();
	}

	/* 远程访问百度地图接口所需的参数 */
	private static String SUGGEST_ADDRESS_BD = "http://api.map.baidu.com/place/v2/search";// 百度地图

	/**
	 * 获取百度地图上的地址列表
	 * 
	 * @param key
	 *            搜索关键词
	 * @return 服务器返回的Json数据
	 * @throws RemoteAccessException
	 * @throws MySignatureException
	 */
	public String queryAddressFromBD(String key) throws RemoteAccessException,
			MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ak", "YOUR_BAIDU_MAP_AK");// 百度地图app
		params.put("output", "json");
		params.put("scope", "1");
		// Region and keyword are encoded here with the one-argument URLEncoder.encode, which uses
		// the platform default charset; for example a keyword "a b" is sent as "a+b". A null key
		// makes URLEncoder throw before any request is sent.
		params.put("region", URLEncoder.encode(MyApplication.CITY_NAME));// 地点
		params.put("q", URLEncoder.encode(key));// 搜索关键词
		// Goes through HttpRequesterProxy rather than the HttpRequesterSignature used for the
		// app's own API paths, and to a fixed URL instead of one built from BASE_URL_API.
		HttpRequesterProxy httpRequester = new HttpRequesterProxy(
				SUGGEST_ADDRESS_BD, params, "GET", "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
		return httpRequester.doRequest();
	}

	/**
	 * 添加常用地址
	 * 
	 * @param addressInfo
	 *            简要地址信息
	 * @param detailedAddressInfo
	 *            详细地址信息
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @return 服务器返回的json数据
	 * @throws RemoteAccessException
	 * @throws MySignatureException
	 */
	public String addAddress(String addressInfo, String detailedAddressInfo,
			String longitude, String latitude) throws RemoteAccessException,
			MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		// Coordinates are passed on as the caller's strings, with no parsing or range check.
		params.put("addressInfo", addressInfo);
		params.put("detailedAddressInfo", detailedAddressInfo);
		params.put("latitude", latitude);
		params.put("longitude", longitude);

		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("PERSONAL_MYADDRESS_ADD");
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params);
		return httpRequester.doRequest();

	}

	/**
	 * 删除常用地址
	 * 
	 * @param addressId
	 *            数据库对应的常用地址ID
	 * @return 服务器返回的json数据
	 * @throws RemoteAccessException
	 * @throws MySignatureException
	 */
	public String delAddress(String addressId) throws RemoteAccessException,
			MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		// The address id is sent under the key lastUpdated; defaultAddress uses the same key, so
		// both calls must stay in step with what the server reads.
		params.put("lastUpdated", addressId);
		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("PERSONAL_MYADDRESS_DEL");
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params);
		return httpRequester.doRequest();
	}

	/**
	 * 将常用地址设为默认地址
	 * 
	 * @param addressId
	 *            数据库对应的常用地址ID
	 * @return json数据串
	 * @throws RemoteAccessException
	 * @throws MySignatureException
	 */
	public String defaultAddress(String addressId) throws RemoteAccessException,
			MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lastUpdated", addressId);
		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("PERSONAL_MYADDRESS_DEFAULT");
		HttpRequesterSignature httpRequester = new HttpRequesterSignature(
				urlStr, params);
		return httpRequester.doRequest();
	}

	/**
	 * 保存默认常用地址
	 * 
	 * @param vo
	 *            AddressVo对象
	 */
	public static void saveDefaultAddress(AddressVo vo) {
		// Mode 0 is Context.MODE_PRIVATE. The same file name and keys are read by
		// getDefaultAddress and getNickName.
		SharedPreferences sp = MyApplication.APP_CTX.getSharedPreferences(
                "user_order", 0);
		SharedPreferences.Editor sped = sp.edit();
		sped.putString("xorderAddressInfo", vo.getAddressNameInfo());
		sped.putString("xorderAddressNO", vo.getAddressNO());
		sped.putString("xorderAddressLatitude", vo.getLatitude());
		sped.putString("xorderAddressLongitude", vo.getLongtitude());
		// The nickname is always cleared on save, so getNickName returns an empty string after any
		// saveDefaultAddress call.
		sped.putString("xorderAddressNickName", "");
		// commit writes synchronously, so a getDefaultAddress call made right after sees the new
		// values.
		sped.commit();
	}

	// 昵称
	public static String getNickName() {
		SharedPreferences sp = MyApplication.APP_CTX.getSharedPreferences(
                "user_order", 0);
		// Returns an empty string when nothing has been saved yet.
		return sp.getString("xorderAddressNickName",
				"");
	}

	/**
	 * 获取默认常用地址
	 * 
	 * @return AddressVo对象
	 */
	public static AddressVo getDefaultAddress() {

		SharedPreferences sp = MyApplication.APP_CTX.getSharedPreferences(
                "user_order", 0);
		// Never returns null. When no address was saved, all four fields are empty strings, so
		// callers must test the contents rather than the reference.
		AddressVo vo = new AddressVo();
		vo.setAddressNameInfo(sp.getString("xorderAddressInfo", ""));
		vo.setAddressNO(sp.getString("xorderAddressNO", ""));
		vo.setLatitude(sp.getString("xorderAddressLatitude", ""));
		vo.setLongtitude(sp.getString("xorderAddressLongitude", ""));

		return vo;
	}
}
