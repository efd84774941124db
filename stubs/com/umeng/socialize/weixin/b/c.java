/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, partly under obfuscated names),
 * which no registry serves; only the classes the app calls that src/main/java/com/umeng does not
 * hold. The share apps are not installed: the share board (UMSocialService.a(activity, false))
 * finds no platform app and says so in a toast; the SSO handlers find no result to take.
 */
package com.umeng.socialize.weixin.b;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

/** What a WeChat chat share carries: text (c), title (a), link (b) and picture (a). */
public class c implements UMediaObject {

	String text;
	String title;
	String targetUrl;
	UMImage image;

	public c(UMImage image) {
		this.image = image;
	}

	public void c(String text) {
		this.text = text;
	}

	public void a(String title) {
		this.title = title;
	}

	public void b(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void a(UMImage image) {
		this.image = image;
	}
}
