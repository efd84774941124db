/*
 * Immutable bundle of one order evaluation, filled once by its constructor. ClickListener builds
 * it from the overall choice, the three rating bars and the trimmed remark just before submitting.
 * The three star fields hold whole numbers because the rating bars' floats are cast to int.
 */
package com.fennenex.dudu.order.model;

/**
 * 一次订单评价：总体评价（stars：1 好评、2 中评、3 差评）、准时、技术、态度的星级和备注。
 */
public class OrderEvaluation {

	private String orderId;
	private int stars;
	private int onTime;
	private int skill;
	private int attitude;
	private String remark;

	public OrderEvaluation(String orderId, int stars, int onTime, int skill, int attitude, String remark) {
		this.orderId = orderId;
		this.stars = stars;
		this.onTime = onTime;
		this.skill = skill;
		this.attitude = attitude;
		this.remark = remark;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getStars() {
		return stars;
	}

	public int getOnTime() {
		return onTime;
	}

	public int getSkill() {
		return skill;
	}

	public int getAttitude() {
		return attitude;
	}

	public String getRemark() {
		return remark;
	}
}
