/*
 * A Serializable wrapper that holds one address object for a row of the address list.
 */
package com.fennenex.dudu.base.view.listview.slideview;

import java.io.Serializable;

/**
 * 地址列表的一项：data 为该行的地址对象（如 model.AddressVo）
 */
public class AddressItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The field is public and mutable, and it may hold any Serializable.
	 */
	public Serializable data;

	public AddressItem(Serializable data) {
		this.data = data;
	}
}
