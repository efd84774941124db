/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, partly under obfuscated names),
 * which no registry serves; only the classes the app calls that src/main/java/com/umeng does not
 * hold. The share apps are not installed: the share board (UMSocialService.a(activity, false))
 * finds no platform app and says so in a toast; the SSO handlers find no result to take.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.m;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Gives the share service for a descriptor, one per descriptor. */
public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new Service();
			services.put(descriptor, service);
		}
		return service;
	}

	private static class Service implements UMSocialService {

		private final m config = new m();
		private String shareText;
		private final List<UMediaObject> media = new ArrayList<UMediaObject>();

		@Override
		public m a() {
			return config;
		}

		@Override
		public void a(String shareText) {
			this.shareText = shareText;
		}

		@Override
		public void a(UMediaObject object) {
			media.add(object);
		}

		/** No platform on the board has its app installed, so nothing can be shared. */
		@Override
		public void a(Activity activity, boolean forceLogin) {
			Toast.makeText(activity, m.platforms().isEmpty() ? "没有可分享的平台" : "未安装分享应用", Toast.LENGTH_SHORT).show();
		}
	}
}
