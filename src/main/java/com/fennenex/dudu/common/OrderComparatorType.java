package com.fennenex.dudu.common;

/**
 * 订单排序方式
 */
public enum OrderComparatorType {
	/** 按订单状态顺序升序 */
	ORDER_STATUS_ASC
}
