/*
 * Sends calls from native code into the page of one WebView by loading "javascript:" URLs, each
 * through loadUrl with a shared header map. The constructor fills the headers once from user and
 * app settings, and getHeadMap refreshes only lncode on each load, so the other values stay as
 * they were at construction. String arguments go through escapeJs before they are placed inside
 * single-quoted JavaScript literals. Two static helpers open new web screens through
 * PageJumpClass.
 */
package com.fennenex.dudu.helper;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.ThirdPayBean;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.utils.APPConfig;
import com.fennenex.dudu.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * web通讯工具类
 */
public class JsloadHelper {
	private WebView urlWeb;
	/**
	 * One map is kept for the helper's whole life; getHeadMap changes it and returns this same
	 * instance.
	 */
	private Map<String, String> headMap;

	public JsloadHelper(WebView mUrlWeb) {
		this.urlWeb = mUrlWeb;
		headMap = new HashMap<String, String>();
		headMap.put("Accept-Encoding", "gzip,deflate");
		headMap.put("version", UserUtils.getInstance().getAppVerson());// app的版本号
		headMap.put("caller", "djandroid");
		headMap.put("imei", APPConfig.IMEI);
		headMap.put("channelid", "test");
		headMap.put("cityid", UserUtils.getInstance().getCurrentCityID());// 城市ID
		headMap.put("cityname", UserUtils.getInstance().getCurrentCity());

		// Uses "0" whenever StringUtils.isEmptyNull accepts the user id.
		headMap.put(
				"lncode",
				StringUtils.isEmptyNull(UserUtils.getInstance().getUidmi()) ? "0"
						: UserUtils.getInstance().getUidmi());
	}

	public Map<String, String> getHeadMap() {
		Map<String, String> headMaps = null;
		if (headMap != null) {
			// Re-read on every load so that a user id set or cleared after construction is sent.
			headMap.put(
					"lncode",
					StringUtils.isEmptyNull(UserUtils.getInstance().getUidmi()) ? "0"
							: UserUtils.getInstance().getUidmi());
			headMaps = headMap;
		}

		return headMaps;
	}

	public void loadUrl(String url) {
		urlWeb.loadUrl(url, getHeadMap());
	}

	/**
	 * 转义为js单引号字符串中的内容
	 */
	private static String escapeJs(Object value) {
		// String.valueOf turns a null argument into the text "null", which is then escaped like
		// any other string.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Backslash and both quote marks get a backslash so a value cannot end the literal;
			// for example a'b becomes a\'b.
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '"':
				sb.append("\\\"");
				break;
			default:
				if (c < 0x20 || c == '%' || c == '<' || c == '>'
						|| c == 0x2028 || c == 0x2029) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 右上角jsonbutton
	 */
	public void webJsClickRightButton() {
		String url = "javascript:rightButtonClicked()";
		loadUrl(url);
	}

	/**
	 * 通知web和其他h5刷新未读Num
	 */
	public void webJssetUnReadNum(int num) {
		// num is an int, so it is inserted without quotes or escaping.
		String url = "javascript:setUnReadNum(" + num + ")";
		loadUrl(url);
	}

	/**
	 * 返回按钮点击
	 */
	public void webJsBackButtonClicked() {
		String url = "javascript:backButtonClicked()";
		loadUrl(url);
	}

	/**
	 * 返回头像资源
	 * 
	 */
	public void webJsBackUploadImgClicked(String imageurl) {
		String url = "javascript:uploadImageCallBack('" + escapeJs(imageurl) + "')";
		Log.d("xxx", "webJsBackUploadImgClicked:" + url);
		loadUrl(url);
	}

	/**
	 * 通知web页面分享成功
	 * 
	 * @param platform
	 *            分享平台
	 * 
	 */
	public void webJsBackShare(String platform) {
		String url = "javascript:shareSuccess('" + escapeJs(platform) + "','0','0')";
		loadUrl(url);
	}

	/**
	 * 通知h5支付唤起结果
	 * 
	 * @param webcallback
	 */

	public void webJsPayresult(CommonBean webcallback) {
		String url = "javascript:dj_payresult('" + escapeJs(webcallback.getCode())
				+ "','" + escapeJs(webcallback.getCodeMsg()) + "')";
		loadUrl(url);
	}

	/**
	 * 向web回传经纬度
	 * 
	 * @param lat
	 * @param lng
	 */
	public void webJsReceivingLatandLongitude(String lat, String lng) {
		String urls = "javascript:dj_receivelatAndlng('" + escapeJs(lat) + "','"
				+ escapeJs(lng) + "')";
		loadUrl(urls);
	}

	/**
	 * 支付透传
	 */
	public void webJsPaySdkresult(ThirdPayBean thirdPayBean) {
		String urls = "javascript:payResult('" + escapeJs(thirdPayBean.getCode())
				+ "','" + escapeJs(thirdPayBean.getMsg()) + "')";
		loadUrl(urls);
	}

	/**
	 * 通知h5页面操作收藏
	 * 
	 * @param mjcode
	 */
	public void webJsChangecolstate(String mjcode) {
		String url = "javascript:changecolstate('" + escapeJs(mjcode) + "')";
		loadUrl(url);
	}

	/**
	 * 通知h5页面操作搜索栏,mjcode为搜索关键词
	 * 
	 * @param mjcode
	 */
	public void webJsmjSearch(String mjcode) {
		// 转义关键词中的反斜杠和单引号，避免破坏js字符串
		String keyword = escapeJs(mjcode);
		String url = "javascript:gjzsearch('" + keyword + "')";
		loadUrl(url);
	}

	/**
	 * 检测gps权限
	 */
	public void webJsCheckGps() {
		String url = "javascript:checkGps()";
		loadUrl(url);
	}

	/**
	 * Native通知h5页面该页面的webViewDidAppear方法被调用了
	 */
	public void webJsDidAppear() {
		String url = "javascript:webViewDidAppear()";
		loadUrl(url);
	}

	/**
	 * 获得网页title
	 */
	public void webJsGetTitle() {
		String url = "javascript:window.ralsario.onGetTitle(document.getElementsByTagName('title')[0].innerHTML);";
		loadUrl(url);
	}

	/**
	 * 登陆
	 */
	public void webJsLogin(String mjMi, String reserves) {
		String url = "javascript:logintip('" + escapeJs(mjMi) + "','"
				+ escapeJs(reserves) + "')";
		loadUrl(url);
	}

	/**
	 * 登陆，带reserves参数
	 */
	public void webJsNewLogin(String reserves) {
		// Takes the current user id from UserUtils, not from a parameter; a null id is sent as the
		// text "null".
		String url = "javascript:codelogin('"
				+ escapeJs(UserUtils.getInstance().getUidmi()) + "','"
				+ escapeJs(reserves) + "')";
		loadUrl(url);
	}

	/**
	 * 通知h5获取导航栏右边按钮的标题
	 */
	public void webJsRightTitle() {
		String url = "javascript:titleForRightButton()";
		loadUrl(url);
	}

	/**
	 * native通知h5该页面的viewdidappear方法被调用
	 */
	public void webJswebViewDidAppear() {
		String url = "javascript:ViewDidAppear()";
		loadUrl(url);
	}

	/**
	 * 取消收藏web调用
	 */
	public void webJsCancelCollection(String cancleCode) {
		// Builds a JavaScript array of quoted codes, so "a,b" gives
		// javascript:changescstate(['a','b']);.
		String[] array = cancleCode.split(",");
		String url = "javascript:changescstate([";
		for (String cancle : array) {
			url += "'" + escapeJs(cancle) + "',";
		}
		// Drops the trailing comma after the last element; split returns at least one element, so
		// an empty cancleCode still yields changescstate(['']).
		if (url.indexOf(",") >= 0) {
			url = url.substring(0, url.length() - 1);
		}
		url += "]);";
		loadUrl(url);
	}

	
	/**
	 * Only title, url and backType are forwarded, together with three fixed false flags.
	 */
	public static void openNewweb(Context mContext, String url, String title,
             boolean isPostData, HashMap cookie, int backType) {
		PageJumpClass.getInstance().jumpPagetoWebActivity(mContext, title,
				url, backType, false, false, false);
	}

	/**
	 * 跳转web页面并传入native数据
	 * 
	 * @param context
	 * @param url
	 * @param title
	 * @param headMap
	 */
	public static void openNewwebwithNative(Context context, String url,
			String title, Map headMap) {
		// Forwards the headMap supplied by the caller, not this helper's header map.
		PageJumpClass.getInstance().jumpPagetoWebActivityByNativeData(context,
				title, url, headMap);
	}
}
