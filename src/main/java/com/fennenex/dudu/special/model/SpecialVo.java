/*
 * One special topic parsed from a JSON object, keeping its id, URL-decoded name and image.
 */
package com.fennenex.dudu.special.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 专题（SPECIAL_URL 返回的数组元素）
 */
public class SpecialVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String image;

	public SpecialVo(JSONObject json) {
		this.id = json.optString("_id");
		try {
			// Decoding turns escapes and '+' into characters, e.g. "a+b%21" becomes "a b!"; if the
			// unsupported-encoding exception is thrown, name stays null.
			this.name = URLDecoder.decode(json.optString("name"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.image = json.optString("image");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
