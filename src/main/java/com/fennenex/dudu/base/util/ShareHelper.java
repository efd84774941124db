/*
 * Puts text and an image on the social service for DESCRIPTOR, then opens its share panel on the
 * given Activity. shareToWeibo takes the image from the weixin share and the text from the weibo
 * content. The timeline and friend variants build the text by joining title, content and
 * targetUrl.
 */
package com.fennenex.dudu.base.util;

import android.app.Activity;
import android.content.Context;

import com.fennenex.dudu.model.ShareData;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

/**
 * 分享到微博、微信朋友圈、微信好友（友盟分享面板）
 */
public class ShareHelper {

	/**
	 * The same descriptor string that ShareUtils uses.
	 */
	private static final String DESCRIPTOR = "com.umeng.share";

	public static UMSocialService getSocialService() {
		return UMServiceFactory.getUMSocialService(DESCRIPTOR);
	}

	public static void shareToWeibo(Context context, ShareData shareData) {
		share(context, getSocialService(), shareData.getWeixinShare().getImageUrl(), shareData.getWeiboContent());
	}

	public static void shareToTimeline(Context context, UMSocialService service, String imageUrl, String title,
			String content, String targetUrl) {
		// Joined with single spaces: "T", "C", "u" gives "T C u", and a null part appears as
		// "null".
		share(context, service, imageUrl, title + " " + content + " " + targetUrl);
	}

	public static void shareToFriend(Context context, UMSocialService service, String imageUrl, String title,
			String content, String targetUrl) {
		// Produces the same text as shareToTimeline.
		share(context, service, imageUrl, title + " " + content + " " + targetUrl);
	}

	private static void share(Context context, UMSocialService service, String imageUrl, String content) {
		service.a(content);
		service.a((UMediaObject) new UMImage(context, imageUrl));
		// context must be an Activity, or the cast throws ClassCastException.
		service.a((Activity) context, false);
	}
}
