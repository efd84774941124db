package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 首页分类. Parsed with Gson from the home_category column. tagColor is a hex colour without
 * "#"; logicId is the numeric service type; encryKey and dm (phone) go to the menu jump.
 */
public class CategoryBean implements BaseMenuBean, Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String desc;
	private String image;
	private String tagtext;
	private String tagColor;
	private String logicId;
	private String encryKey;
	private String dm;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getImage() {
		return image;
	}

	public String getTagtext() {
		return tagtext;
	}

	public String getTagColor() {
		return tagColor;
	}

	public String getLogicId() {
		return logicId;
	}

	public String getEncryKey() {
		return encryKey;
	}

	public String getDm() {
		return dm;
	}

	public String getUrl() {
		return url;
	}
}
