/*
 * Handles phone-number login and verification-code requests against the app API through
 * HttpRequesterProxy. Both compute a sig the same way: the request values plus a fresh nonce are
 * sorted case-insensitively, concatenated, the fixed salt is appended, and the result is hashed
 * with AddSHA1.sha1. login turns the JSON reply into a User, stores it in User.instance and saves
 * it locally. getVerifyCode returns the raw response string.
 */
package com.fennenex.dudu.user.service;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.AddSHA1;
import com.fennenex.dudu.base.util.HttpRequesterProxy;
import com.fennenex.dudu.base.util.MetaDataUtil;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.user.model.User;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {

	private static UserService userService;

	public static UserService getInstance() {
		if (userService == null) {
			userService = new UserService();
		}
		return userService;
	}

	/**
	 * 登陆
	 * 
	 * @param cellphone
	 *            手机号码
	 * @param verifyCode
	 *            验证码
	 * @return 登录后的用户对象
	 * @throws RemoteAccessException
	 * @throws JSONException
	 * @throws MySignatureException
	 */
	public User login(String cellphone, String verifyCode)
			throws RemoteAccessException, JSONException, MySignatureException {
		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("LOGIN_URL");
		User user = new User();
		String result;
		String key_str = "";
		// A new six-character nonce per call is signed and sent, so each request's sig differs.
		String nonce = StringUtil.randomString(6);

		String[] key = { cellphone, verifyCode, nonce };
		// 对字符串数组进行排序
		Arrays.sort(key, String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < key.length; i++) {
			key_str += key[i];
		}
		// 加密
		String sig = AddSHA1.sha1(key_str + "YOUR_SIGNATURE_SALT");

		Map<String, String> params = new HashMap<String, String>();

		params.put("cellphone", cellphone);
		params.put("verifyCode", verifyCode);
		params.put("nonce", nonce);
		params.put("sig", sig);

		// 添加渠道代码
		params.put("channel", MetaDataUtil.readMetaDataFromApplication("UMENG_CHANNEL"));

		HttpRequesterProxy httpRequester = new HttpRequesterProxy(urlStr,
				params);
		result = httpRequester.doRequest();

		// Throws JSONException if the reply is not a JSON object. The optString calls below yield
		// "" for absent keys.
		JSONObject userInfo = new JSONObject(result);
		user.setReady(true);
		user.setMobile(userInfo.optString("cellphone"));
		user.setHeadImg(userInfo.optString("profileImage"));
		user.setTkn(userInfo.optString("token"));
		user.setUserId(userInfo.optString("_id"));
		user.setCreatedAt(userInfo.optString("createdAt"));
		user.setLastLoginAt(userInfo.optString("lastLoginAt"));
		// The has checks leave the User's existing flag values when a key is absent, instead of
		// forcing false.
		if (userInfo.has("hasNewCouponInfo")) {
			user.setHasNewCouponInfo(userInfo.optBoolean("hasNewCouponInfo"));
		}
		if (userInfo.has("hasNewOrderInfo")) {
			user.setHasNewOrderInfo(userInfo.optBoolean("hasNewOrderInfo"));
		}

		// The username arrives URL-encoded, so "a+b" becomes "a b". UTF-8 is always supported in
		// Java, so the catch is not reached in practice.
		try {
			user.setUserName(URLDecoder.decode(userInfo.optString("username"),
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The new user becomes the shared current user and is persisted before returning.
		User.instance = user;
		User.saveLocalUser(user);
		return user;
	}

	/**
	 * 获取验证码
	 * 
	 * @param cellphone
	 *            手机号码
	 * @return 服务器返回的json数据
	 * @throws RemoteAccessException
	 * @throws MySignatureException
	 */
	public String getVerifyCode(String cellphone) throws RemoteAccessException,
			MySignatureException {
		String urlStr = MyApplication.BASE_URL_API
				+ Setting.getSetting("GET_VERIFICATECODE");
		String key_str = "";
		String nonce = StringUtil.randomString(6);
		// Only the phone number and nonce are signed here, with the same sort, concatenation and
		// salt as login.
		String[] key = { cellphone, nonce };
		// 对字符串数组进行排序
		Arrays.sort(key, String.CASE_INSENSITIVE_ORDER);
		for (String s : key) {
			key_str += s;
		}
		String sig = AddSHA1.sha1(key_str + "YOUR_SIGNATURE_SALT");
		Map<String, String> params = new HashMap<String, String>();
		params.put("cellphone", cellphone);
		params.put("nonce", nonce);
		params.put("sig", sig);

		HttpRequesterProxy httpRequester = new HttpRequesterProxy(urlStr,
				params);
		return httpRequester.doRequest();
	}

}
