/*
 * Plain holder of a card trade's name and amount, exposed read-only.
 */
package com.fennenex.dudu.model;

/**
 * 会员卡交易记录
 */
public class TradeVo {

	private String name;
	private double amount;

	public String getName() {
		return name;
	}

	public double getAmount() {
		return amount;
	}
}
