/*
 * Holds an offer that comes with a coupon, read from a JSON object, and parses a JSON array of
 * such offers into a list.
 */
package com.fennenex.dudu.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动（如新手期活动），随优惠券返回
 */
public class ActivityVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String tag;

	public ActivityVo(JSONObject json) {
		// optString gives an empty string for any missing key, so no field is ever null after
		// construction.
		this.id = json.optString("_id");
		this.name = json.optString("name");
		this.tag = json.optString("tag");
	}

	/**
	 * 解析活动数组，非对象的元素跳过；数组为 null 时返回空列表
	 */
	public static List<ActivityVo> parseToObjList(JSONArray array) {
		List<ActivityVo> list = new ArrayList<ActivityVo>();
		if (array != null) {
			// Array elements that are not objects are skipped, so the list can be shorter than the
			// array.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					list.add(new ActivityVo(obj));
				}
			}
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}
}
