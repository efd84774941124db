package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 商圈: id, name and the key of its sub area list.
 */
public class BusinessCircle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String listname;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}
}
