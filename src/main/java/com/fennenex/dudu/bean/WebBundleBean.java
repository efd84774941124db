/*
 * Describes a web page to open. The constructors append query parameters to the given URL, reading
 * the current user's state through UserUtils, and store the result in web_url. Those values are
 * captured once at construction, so a bean built before the user changes city or logs in keeps the
 * old values. Flags choose whether to show a main title, go to a third-party URL or load HTML
 * directly, and further fields hold phone, style, key and a map of native data.
 */
package com.fennenex.dudu.bean;

import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.utils.UserUtils;

import java.util.HashMap;

public class WebBundleBean extends BaseBundleBean {

	public static final String WEB_SERIALIZABLE_KEY = "webkey";
	
	
	private static final long serialVersionUID = 1L;
	
	private String web_url = "";
	
	private Boolean showMainTitle = false;//是否显示总的标题
	
	private boolean dumpThirdWeb = false;//是否跳转三方网页
	
	private boolean dumpHTMLWeb = false;//是否直接加载HTML在跳转
	
	private String dumpThirdUrl = "";
	
	private String phone;
	
	private String style;
	
	private String key;
	
	private HashMap<String, Object> nativeDataIntent;
	
	
	

	public HashMap<String, Object> getNativeDataIntent() {
		return nativeDataIntent;
	}

	public void setNativeDataIntent(HashMap<String, Object> nativeDataIntent) {
		this.nativeDataIntent = nativeDataIntent;
	}



	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean isDumpHTMLWeb() {
		return dumpHTMLWeb;
	}

	public void setDumpHTMLWeb(boolean dumpHTMLWeb) {
		this.dumpHTMLWeb = dumpHTMLWeb;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDumpThirdUrl() {
		return dumpThirdUrl;
	}

	public void setDumpThirdUrl(String dumpThirdUrl) {
		this.dumpThirdUrl = dumpThirdUrl;
	}

	public boolean isDumpThirdWeb() {
		return dumpThirdWeb;
	}

	public void setDumpThirdWeb(boolean dumpThirdWeb) {
		this.dumpThirdWeb = dumpThirdWeb;
	}

	public WebBundleBean(String title, String url) {
		// Delegates with a null phone.
		this(title,url,null);
	}
	
	public WebBundleBean(String title, String url, String phone) {
		// The phone argument goes only to the parent constructor. This class's own phone field
		// stays null until setPhone is called.
		super(title, phone);
		// Math.random adds a new r value on each construction, so two beans for the same URL get
		// different web_url strings. cityId and cityid carry the same value, as do phone and
		// mobile, and that phone comes from UserUtils, not from the constructor argument.
		web_url = UrlUtils.addParam(
				url,
				"r="+Math.random(),
				"cityId="+UserUtils.getInstance().getCurrentCityID(),
				"cityid="+UserUtils.getInstance().getCurrentCityID(),
				"uid="+UserUtils.getInstance().getUserid(),
				"phone="+UserUtils.getInstance().getUserPhone(),
				"mobile="+UserUtils.getInstance().getUserPhone(),
				"lat="+UserUtils.getInstance().getLat(),
				"lng="+UserUtils.getInstance().getLon(),
				"ver="+UserUtils.getInstance().getAppVerson(),
				"cityname="+UserUtils.getInstance().getCurrentCityCode(),
				"from="+"android"
				);
	}
	
	public String getWeb_url() {
		return web_url;
	}

	/**
	 * Replaces the whole URL, so a value set here carries none of the parameters the constructor
	 * appended.
	 */
	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public Boolean getShowMainTitle() {
		return showMainTitle;
	}

	public void setShowMainTitle(Boolean showMainTitle) {
		this.showMainTitle = showMainTitle;
	}
}
