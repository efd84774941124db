package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 订单详情的一行: key is the field name from keysort, title ("k") and value ("v") are shown.
 */
public class OrderDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String title;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
