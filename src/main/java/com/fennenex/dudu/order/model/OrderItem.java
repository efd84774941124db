/*
 * Adds a list parser to StyleVo, whose constructor does all the field parsing from JSON.
 */
package com.fennenex.dudu.order.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下单的款式（列表项），即带下单信息的 StyleVo
 */
public class OrderItem extends StyleVo {

	private static final long serialVersionUID = 1L;

	public OrderItem(JSONObject obj) throws JSONException {
		super(obj);
	}

	/** 解析款式列表接口（/styles/）返回的数组，无法解析的项跳过 */
	public static List<OrderItem> parseList(String body) {
		List<OrderItem> list = new ArrayList<OrderItem>();
		try {
			// Two catch levels: text that is not an array throws here and yields an empty list,
			// while an element whose StyleVo parse throws is skipped and the rest still load.
			JSONArray array = new JSONArray(body);
			{
				// Elements that are not objects are skipped.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						try {
							list.add(new OrderItem(obj));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
