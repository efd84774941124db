package com.fennenex.dudu.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员卡消费记录: one entry of the card's "consumelist": what was paid (name), when (time), the
 * amount (value) and the detail lines, each a {"key", "value"} pair shown as "key:value".
 */
public class CardPayRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String time;
	private String value;
	private List<Map<String, String>> detail;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getValue() {
		return value;
	}

	public List<Map<String, String>> getDetail() {
		return detail;
	}

	/**
	 * Builds one record per element of the array, in order. A null array gives an empty list.
	 */
	public static List<CardPayRecordBean> createByJson(JSONArray array) throws JSONException {
		List<CardPayRecordBean> list = new ArrayList<CardPayRecordBean>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			CardPayRecordBean bean = new CardPayRecordBean();
			bean.name = obj.optString("name");
			bean.time = obj.optString("time");
			bean.value = obj.optString("value");
			bean.detail = new ArrayList<Map<String, String>>();
			JSONArray details = obj.optJSONArray("detail");
			if (details != null) {
				for (int j = 0; j < details.length(); j++) {
					JSONObject d = details.getJSONObject(j);
					Map<String, String> map = new HashMap<String, String>();
					map.put("key", d.optString("key"));
					map.put("value", d.optString("value"));
					bean.detail.add(map);
				}
			}
			list.add(bean);
		}
		return list;
	}
}
