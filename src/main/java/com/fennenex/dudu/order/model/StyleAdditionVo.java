/*
 * Reads one add-on's id, name and price from JSON. A null object is allowed: id and name then stay
 * null and price is 0, which is also the default when "price" is missing.
 */
package com.fennenex.dudu.order.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 款式的附加项目（如卸甲、加固），属于 StyleVo.AdditionModule
 */
public class StyleAdditionVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private double price;

	public StyleAdditionVo(JSONObject json) {
		if (json != null) {
			this.id = json.optString("_id");
			this.name = json.optString("name");
			this.price = json.optDouble("price", 0);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}
}
