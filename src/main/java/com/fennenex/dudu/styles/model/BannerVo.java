/*
 * Plain holder for one banner built from a JSON object; each missing key leaves its field as an
 * empty string.
 */
package com.fennenex.dudu.styles.model;

import org.json.JSONObject;

/**
 * 首页横幅（缓存在 user_pref 的 AppBanners 中）
 */
public class BannerVo {

	private String id;
	private String title;
	private String image;
	private String url;

	public BannerVo(JSONObject json) {
		this.id = json.optString("_id");
		this.title = json.optString("title");
		this.image = json.optString("image");
		this.url = json.optString("url");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
