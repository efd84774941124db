package com.fennenex.dudu.common;

/**
 * 追加订单状态。
 */
public enum OrderAdditionalStatus {
	ORDERED, PAYED;
}
