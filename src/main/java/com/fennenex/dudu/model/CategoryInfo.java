/*
 * Read-only category tag built from JSON, taking its id from "_id" when present, otherwise from
 * "id", plus the name.
 */
package com.fennenex.dudu.model;

import org.json.JSONObject;

/**
 * 款式分类（首页分类标签）
 */
public class CategoryInfo {

	private String id;
	private String name;

	public CategoryInfo(JSONObject json) {
		this.id = json.has("_id") ? json.optString("_id") : json.optString("id");
		this.name = json.optString("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
