/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, partly under obfuscated names),
 * which no registry serves; only the classes the app calls that src/main/java/com/umeng does not
 * hold. The share apps are not installed: the share board (UMSocialService.a(activity, false))
 * finds no platform app and says so in a toast; the SSO handlers find no result to take.
 */
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.m;

/** The WeChat platform of the share board: c() adds it, g() makes it the moments platform. */
public class a_2 {

	private final String appId;
	private boolean toCircle;

	public a_2(Context context, String appId) {
		this.appId = appId;
	}

	public void g() {
		toCircle = true;
	}

	public void c() {
		m.add(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
	}
}
