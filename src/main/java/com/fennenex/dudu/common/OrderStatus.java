/*
 * Twelve constants, each with fixed display text. UNKNOWN has ordinal 11, so OrderComparator sorts
 * it after every other status but before an order whose status is null.
 */
package com.fennenex.dudu.common;

/**
 * 订单状态。名称即服务器使用的状态值，getDesc 为显示文字。
 * 顺序即订单列表的排序及列表行类型（AtyOrderList 以 ordinal 为 view type，共 12 种）。
 */
public enum OrderStatus {
	ORDERED("待支付"),
	PAYING("支付中"),
	PAYED("已支付"),
	ONROAD("美甲师在路上"),
	INSERVICE("服务中"),
	DONE("服务完成"),
	DONE_CONFIRMED("待评价"),
	GRADED("已评价"),
	CLOSED("已关闭"),
	OVERDUE("已过期"),
	CANCELLED("已取消"),
	UNKNOWN("未知状态");

	private final String desc;

	OrderStatus(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}
}
