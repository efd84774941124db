/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, partly under obfuscated names),
 * which no registry serves; only the classes the app calls that src/main/java/com/umeng does not
 * hold. The share apps are not installed: the share board (UMSocialService.a(activity, false))
 * finds no platform app and says so in a toast; the SSO handlers find no result to take.
 */
package com.umeng.socialize.c;

import android.content.Intent;

/** A platform's single sign-on handler, given the activity result of its sign-on screen. */
public abstract class d {

	/** The activity result request code of this platform's sign-on screen. */
	public abstract int b();

	public abstract void a(int requestCode, int resultCode, Intent data);
}
