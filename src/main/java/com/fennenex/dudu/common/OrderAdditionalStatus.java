/*
 * Two-state status of an additional order; each constant holds the display text that getText
 * returns.
 */
package com.fennenex.dudu.common;

/**
 * 追加订单状态。
 */
public enum OrderAdditionalStatus {
	ORDERED("待支付"), PAYED("已支付");

	private final String text;

	OrderAdditionalStatus(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
