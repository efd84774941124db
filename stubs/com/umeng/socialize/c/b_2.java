/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, partly under obfuscated names),
 * which no registry serves; only the classes the app calls that src/main/java/com/umeng does not
 * hold. The share apps are not installed: the share board (UMSocialService.a(activity, false))
 * finds no platform app and says so in a toast; the SSO handlers find no result to take.
 */
package com.umeng.socialize.c;

import android.content.Intent;

/** Sina Weibo sign-on: the Weibo app is not installed, so no sign-on ever starts. */
public class b_2 extends d {

	@Override
	public int b() {
		return 5657;
	}

	@Override
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
