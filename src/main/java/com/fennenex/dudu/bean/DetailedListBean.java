package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 清单的一项: name, price text (several prices joined by ","), the chosen count and its bounds.
 */
public class DetailedListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String price;
	private int num;
	private int numMax;
	private int numMin;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getNumMax() {
		return numMax;
	}

	public int getNumMin() {
		return numMin;
	}
}
