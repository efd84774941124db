/*
 * Generic id/name node whose constructor recurses into "items", so one JSON object becomes a tree
 * of any depth. getStyleCategoryList parses a JSON array of such objects into top-level nodes, and
 * the no-arg constructor and setters allow nodes to be built by hand.
 */
package com.fennenex.dudu.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的 id / 名称 / 子项 模型。
 * 款式分类：第一层为分类标签页，第二层为属性，第三层为可选的标签。
 */
public class SimpleModelVo {

	private String id;
	private String name;
	private List<SimpleModelVo> items = new ArrayList<SimpleModelVo>();

	public SimpleModelVo() {
	}

	public SimpleModelVo(JSONObject json) {
		this.id = json.has("_id") ? json.optString("_id") : json.optString("id");
		this.name = json.optString("name");
		JSONArray array = json.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					// Each child parses its own "items" in turn, with no depth limit.
					items.add(new SimpleModelVo(obj));
				}
			}
		}
	}

	/**
	 * 解析城市配置中的 style_categories（JSON 数组文本），为空或无法解析时返回空列表
	 */
	public static List<SimpleModelVo> getStyleCategoryList(String json) {
		List<SimpleModelVo> list = new ArrayList<SimpleModelVo>();
		// Null, "" or whitespace-only text returns the empty list without any attempt to parse.
		if (json == null || json.trim().length() == 0) {
			return list;
		}
		try {
			// Text that is not a JSON array throws here before any element is added, so the result
			// is an empty list.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					list.add(new SimpleModelVo(obj));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SimpleModelVo> getItems() {
		return items;
	}
}
