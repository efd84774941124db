/*
 * Orders Order objects by the declaration order of their OrderStatus. Each getInstance call
 * returns a new comparator, and every type, including the default branch, compares in ascending
 * status order.
 */
package com.fennenex.dudu.common;

import com.fennenex.dudu.order.model.Order;

import java.util.Comparator;

/**
 * 订单排序
 */
public class OrderComparator implements Comparator<Order> {

	private final OrderComparatorType type;

	private OrderComparator(OrderComparatorType type) {
		this.type = type;
	}

	public static OrderComparator getInstance(OrderComparatorType type) {
		return new OrderComparator(type);
	}

	@Override
	public int compare(Order lhs, Order rhs) {
		switch (type) {
		case ORDER_STATUS_ASC:
		default:
			return ordinal(lhs.getmOrderStatus()) - ordinal(rhs.getmOrderStatus());
		}
	}

	// 没有状态的订单排在最后
	private static int ordinal(OrderStatus status) {
		// A null status maps to 1073741823, above every ordinal (0 to 11), so for example null
		// against PAYED (2) gives a positive difference.
		return status == null ? Integer.MAX_VALUE / 2 : status.ordinal();
	}
}
