/*
 * Parses the filter categories into two levels, where each CategoryVo owns the sub-categories
 * found in its "items" array. parseToList starts from the raw response text, and the constructor
 * reads each element into a category and its children.
 */
package com.fennenex.dudu.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 款式筛选的分类（/categories）：分类 id 为查询参数名，子分类 id 为参数值
 */
public class CategoryVo {

	private String id;
	private String name;
	/**
	 * Starts empty, so a category without "items" yields an empty list, never null.
	 */
	private List<SubCategory> subCategories = new ArrayList<SubCategory>();

	public CategoryVo(JSONObject json) {
		this.id = json.has("_id") ? json.optString("_id") : json.optString("id");
		this.name = json.optString("name");
		// A missing or non-array "items" gives null and leaves the list empty; entries that are
		// not objects are skipped.
		JSONArray array = json.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					SubCategory sub = new SubCategory();
					sub.setId(obj.has("_id") ? obj.optString("_id") : obj.optString("id"));
					sub.setName(obj.optString("name"));
					subCategories.add(sub);
				}
			}
		}
	}

	/** 解析分类数组，无法解析时返回空列表 */
	public static List<CategoryVo> parseToList(String json) {
		List<CategoryVo> list = new ArrayList<CategoryVo>();
		try {
			// Text that is not a JSON array throws here before any element is read, so the result
			// is then an empty list.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					list.add(new CategoryVo(obj));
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

	public String getName() {
		return name;
	}

	public List<SubCategory> getSubCategories() {
		return subCategories;
	}

	/** 子分类 */
	public static class SubCategory {
		private String id;
		private String name;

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
	}
}
