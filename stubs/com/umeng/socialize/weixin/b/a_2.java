/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, partly under obfuscated names),
 * which no registry serves; only the classes the app calls that src/main/java/com/umeng does not
 * hold. The share apps are not installed: the share board (UMSocialService.a(activity, false))
 * finds no platform app and says so in a toast; the SSO handlers find no result to take.
 */
package com.umeng.socialize.weixin.b;

import com.umeng.socialize.media.UMImage;

/** What a WeChat moments share carries; the same parts as a chat share. */
public class a_2 extends c {

	public a_2(UMImage image) {
		super(image);
	}
}
