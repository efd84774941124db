/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, partly under obfuscated names),
 * which no registry serves; only the classes the app calls that src/main/java/com/umeng does not
 * hold. The share apps are not installed: the share board (UMSocialService.a(activity, false))
 * finds no platform app and says so in a toast; the SSO handlers find no result to take.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.m;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {

	/** The share board settings. */
	m a();

	/** The text shared by default. */
	void a(String shareText);

	/** The picture or platform content shared. */
	void a(UMediaObject media);

	/** Opens the share board. */
	void a(Activity activity, boolean forceLogin);
}
