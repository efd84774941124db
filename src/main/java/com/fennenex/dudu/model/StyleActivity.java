/*
 * Reads an activity's id and name template from JSON; a null object is accepted and leaves both
 * fields null instead of "".
 */
package com.fennenex.dudu.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 款式上的活动，name 为文案模板，{0} 处填入价格
 */
public class StyleActivity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public StyleActivity(JSONObject json) {
		if (json != null) {
			this.id = json.optString("_id");
			this.name = json.optString("name");
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
