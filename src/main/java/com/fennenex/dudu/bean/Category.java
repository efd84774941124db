package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 城市开通的服务类型, read from the category column of the city table (logic_id, price, state).
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private double price;
	private int status;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
