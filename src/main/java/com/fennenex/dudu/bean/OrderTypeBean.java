/*
 * Mutable holder for one order-type filter option, filled and changed through its setters. It
 * pairs an id and a display name with a flag that callers toggle as the user picks.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 订单类型筛选项: id ("name"), shown name ("value") and whether it is the selected one.
 */
public class OrderTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderTypeId;
	private String orderTypeName;
	/**
	 * Plain flag with no check of its own; nothing here stops callers from marking several beans
	 * as selected.
	 */
	private boolean orderTypeState;

	public String getOrderTypeId() {
		return orderTypeId;
	}

	public void setOrderTypeId(String orderTypeId) {
		this.orderTypeId = orderTypeId;
	}

	public String getOrderTypeName() {
		return orderTypeName;
	}

	public void setOrderTypeName(String orderTypeName) {
		this.orderTypeName = orderTypeName;
	}

	public boolean isOrderTypeState() {
		return orderTypeState;
	}

	public void setOrderTypeState(boolean orderTypeState) {
		this.orderTypeState = orderTypeState;
	}
}
