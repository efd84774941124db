/*
 * One style category with its styles, built from a JSON object; the static parser turns a JSON
 * array text into a list of them.
 */
package com.fennenex.dudu.styles.model;

import com.fennenex.dudu.order.model.StyleVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 美甲师作品的分类：分类名称及其下的款式（/styles/list?mid= 返回的数组元素）
 */
public class MyClassifyVo {

	private String id;
	private String name;
	/**
	 * Starts empty and is only added to by the constructor, so a missing styles array gives an
	 * empty list.
	 */
	private ArrayList<StyleVo> styleVoList = new ArrayList<StyleVo>();

	public MyClassifyVo(JSONObject json) throws JSONException {
		this.id = json.optString("_id");
		try {
			// The name is URL-decoded, so '+' becomes a space.
			this.name = URLDecoder.decode(json.optString("name"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JSONArray styles = json.optJSONArray("styles");
		if (styles != null) {
			for (int i = 0; i < styles.length(); i++) {
				JSONObject obj = styles.optJSONObject(i);
				if (obj != null) {
					styleVoList.add(new StyleVo(obj));
				}
			}
		}
	}

	/**
	 * 解析分类数组；为空或无法解析时返回 null
	 */
	public static List<MyClassifyVo> parseMyClassifyVoList(String jsonString) {
		if (jsonString == null || jsonString.length() == 0) {
			// Null or empty text gives null, but "[]" gives an empty list, and entries that are
			// not objects are skipped.
			return null;
		}
		try {
			JSONArray array = new JSONArray(jsonString);
			List<MyClassifyVo> list = new ArrayList<MyClassifyVo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					list.add(new MyClassifyVo(obj));
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<StyleVo> getStyleVoList() {
		return styleVoList;
	}
}
