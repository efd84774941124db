/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, partly under obfuscated names),
 * which no registry serves; only the classes the app calls that src/main/java/com/umeng does not
 * hold. The share apps are not installed: the share board (UMSocialService.a(activity, false))
 * finds no platform app and says so in a toast; the SSO handlers find no result to take.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.c.d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share board settings (one set per process): the platforms it lists, in order, and the
 * sign-on handlers by request code.
 */
public class m {

	private static final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private static final List<d> ssoHandlers = new ArrayList<d>();

	/** Lists these platforms on the board (once each). */
	public void a(SHARE_MEDIA... medias) {
		for (SHARE_MEDIA media : medias) {
			add(media);
		}
	}

	public static synchronized void add(SHARE_MEDIA media) {
		if (!platforms.contains(media)) {
			platforms.add(media);
		}
	}

	/** Takes these platforms off the board. */
	public static synchronized void b(SHARE_MEDIA... medias) {
		platforms.removeAll(Arrays.asList(medias));
	}

	/** Puts these platforms first, in this order; the others follow. */
	public static synchronized void c(SHARE_MEDIA... medias) {
		List<SHARE_MEDIA> first = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA media : medias) {
			if (platforms.contains(media) && !first.contains(media)) {
				first.add(media);
			}
		}
		platforms.removeAll(first);
		platforms.addAll(0, first);
	}

	public static synchronized void a(d ssoHandler) {
		for (d handler : ssoHandlers) {
			if (handler.b() == ssoHandler.b()) {
				ssoHandlers.remove(handler);
				break;
			}
		}
		ssoHandlers.add(ssoHandler);
	}

	/** The sign-on handler for this activity result request code, or null. */
	public static synchronized d a(int requestCode) {
		for (d handler : ssoHandlers) {
			if (handler.b() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public static synchronized List<SHARE_MEDIA> platforms() {
		return new ArrayList<SHARE_MEDIA>(platforms);
	}
}
