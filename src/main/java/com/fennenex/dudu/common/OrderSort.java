/*
 * Order-list tab categories; the constants hold no data, only their identity.
 */
package com.fennenex.dudu.common;

/**
 * 订单列表分类：全部、待支付、待完成、待评价、其他
 */
public enum OrderSort {
	ALL, TOPAY, TODONE, TOEVALUATE, OTHERS
}
