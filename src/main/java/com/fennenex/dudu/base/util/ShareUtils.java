/*
 * Configures the social service for a style or for a topic JSON. Both public init overloads pull
 * out a title, content, timeline text, url and image url, and hand them to the private init. That
 * method sets the content and image on the controller, then adds a friend-content object and a
 * timeline-content object that share the same image. The configured controller is returned and
 * nothing is shown here; a null source returns null.
 */
package com.fennenex.dudu.base.util;

import android.content.Context;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.order.model.StyleVo;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.b.c;

import org.json.JSONObject;

/**
 * 分享配置：按款式或专题的分享信息（share_data）配置友盟分享服务的文案、图片和微信平台
 */
public class ShareUtils {

	private static final String DESCRIPTOR = "com.umeng.share";
	private static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * 按款式的分享信息配置
	 */
	public static UMSocialService init(StyleVo styleVo, Context context) {
		if (styleVo == null) {
			// A null style gives null, so callers must check before sharing.
			return null;
		}
		return init(context, styleVo.getShareWXTitle(), styleVo.getShareWXContent(),
				styleVo.getShareWXCircle(), styleVo.getShareWXUrl(), styleVo.getImageUrlMid());
	}

	/**
	 * 按专题 JSON 中的 share_data 配置，img 为专题图片（相对地址）
	 */
	public static UMSocialService init(Context context, JSONObject obj, String img) {
		if (obj == null) {
			return null;
		}
		String title = "";
		String content = "";
		String circle = "";
		String url = "";
		// A missing share_data or weixin object leaves all four strings empty. optString returns
		// "" for missing keys.
		JSONObject shareData = obj.optJSONObject("share_data");
		JSONObject weixin = shareData == null ? null : shareData.optJSONObject("weixin");
		if (weixin != null) {
			title = weixin.optString("title");
			content = weixin.optString("content");
			circle = weixin.optString("timeline");
			url = weixin.optString("url");
		}
		// img is relative: "a/b.jpg" becomes BASE_IMAGE_URL + "a/b.jpg", and an empty img gives a
		// null image url.
		String imageUrl = StringUtil.isEmpty(img) ? null : MyApplication.BASE_IMAGE_URL + img;
		return init(context, title, content, circle, url, imageUrl);
	}

	private static UMSocialService init(Context context, String title, String content, String circle,
			String url, String imageUrl) {
		UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		// This one image object is reused for the controller and for both content objects below.
		UMImage image = new UMImage(context, imageUrl);
		controller.a(content);
		controller.a((UMediaObject) image);

		// 微信好友
		new com.umeng.socialize.weixin.a.a_2(context, WX_APP_ID).c();
		c weixinContent = new c(image);
		weixinContent.c(content);
		weixinContent.a(title);
		weixinContent.b(url);
		controller.a(weixinContent);

		// 微信朋友圈
		com.umeng.socialize.weixin.a.a_2 circleSetup = new com.umeng.socialize.weixin.a.a_2(context, WX_APP_ID);
		circleSetup.g();
		circleSetup.c();
		com.umeng.socialize.weixin.b.a_2 circleContent = new com.umeng.socialize.weixin.b.a_2(image);
		circleContent.c(circle);
		// The timeline title falls back to the title: with circle "" and title "T", the title set
		// is "T", while the empty circle is still set as the text.
		circleContent.a(StringUtil.isEmpty(circle) ? title : circle);
		circleContent.b(url);
		controller.a(circleContent);
		return controller;
	}
}
