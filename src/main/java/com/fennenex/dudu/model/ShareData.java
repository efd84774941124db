/*
 * Parses one share-config JSON object into a description URL, SMS text, Weibo text and a nested
 * WeChat block. parse is the only code that fills the fields; it writes the nested class's private
 * fields directly, which Java allows from the enclosing class.
 */
package com.fennenex.dudu.model;

import org.json.JSONObject;

/**
 * 分享信息：说明页地址、微信分享内容、短信内容
 */
public class ShareData {

	/**
	 * 微信（好友、朋友圈）分享内容
	 */
	public static class WeixinShare {
		private String imageUrl;
		private String title;
		private String content;
		private String targetUrl;

		public String getImageUrl() {
			return imageUrl;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getTargetUrl() {
			return targetUrl;
		}
	}

	private String descriptionUrl;
	private String smsContent;
	private String weiboContent;
	/**
	 * Created eagerly and final, so getWeixinShare never returns null; when the JSON has no
	 * "weixin" object its four fields stay null instead of "".
	 */
	private final WeixinShare weixinShare = new WeixinShare();

	/**
	 * 从 JSON（{descriptionUrl, sms, weibo, weixin:{imageUrl, title, content, url}}）读取
	 */
	public static ShareData parse(JSONObject obj) {
		ShareData data = new ShareData();
		data.descriptionUrl = obj.optString("descriptionUrl");
		data.smsContent = obj.optString("sms");
		data.weiboContent = obj.optString("weibo");
		JSONObject weixin = obj.optJSONObject("weixin");
		if (weixin != null) {
			data.weixinShare.imageUrl = weixin.optString("imageUrl");
			data.weixinShare.title = weixin.optString("title");
			data.weixinShare.content = weixin.optString("content");
			// The JSON key is "url", stored as targetUrl.
			data.weixinShare.targetUrl = weixin.optString("url");
		}
		return data;
	}

	public String getDescriptionUrl() {
		return descriptionUrl;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public String getWeiboContent() {
		return weiboContent;
	}

	public WeixinShare getWeixinShare() {
		return weixinShare;
	}
}
