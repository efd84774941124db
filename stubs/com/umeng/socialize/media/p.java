/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, partly under obfuscated names),
 * which no registry serves; only the classes the app calls that src/main/java/com/umeng does not
 * hold. The share apps are not installed: the share board (UMSocialService.a(activity, false))
 * finds no platform app and says so in a toast; the SSO handlers find no result to take.
 */
package com.umeng.socialize.media;

import android.content.Context;

/** A picture to share that has no url yet. */
public class p extends UMImage {

	public p(Context context) {
		super(context, null);
	}
}
