/*
 * Gson data holder for one home recommendation card, with getters only, so Gson fills it by
 * reflection.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 首页推荐. Parsed with Gson from the "data" array of api/guest/homepagerecommend.
 */
public class RecommendBean implements BaseMenuBean, Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String image;
	/**
	 * price and unit stay as text, exactly as received, so this bean does no number parsing or
	 * formatting.
	 */
	private String price;
	private String unit;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getUrl() {
		return url;
	}
}
