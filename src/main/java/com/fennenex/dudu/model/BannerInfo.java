/*
 * Turns banner or topic-entry JSON into read-only objects, one per element of a server array. The
 * constructor maps the JSON keys "image" and "url" onto imageUrl and link, and parseList applies
 * that constructor to each object element.
 */
package com.fennenex.dudu.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页横幅 / 专题入口：标题、图片、类型和跳转链接
 */
public class BannerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String imageUrl;
	private String type;
	private String link;

	public BannerInfo(JSONObject json) {
		// Prefers "_id" and falls back to "id"; if neither key exists the id is "".
		this.id = json.has("_id") ? json.optString("_id") : json.optString("id");
		this.title = json.optString("title");
		this.imageUrl = json.optString("image");
		this.type = json.optString("type");
		this.link = json.optString("url");
	}

	/** 解析 JSON 数组，为空时返回空列表 */
	public static List<BannerInfo> parseList(JSONArray array) {
		List<BannerInfo> list = new ArrayList<BannerInfo>();
		if (array == null) {
			return list;
		}
		// Elements that are not JSON objects, such as numbers, strings or null, are skipped, so
		// the list can be shorter than the array.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				list.add(new BannerInfo(obj));
			}
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getType() {
		return type;
	}

	public String getLink() {
		return link;
	}
}
