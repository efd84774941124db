/*
 * Holds one add-on attached to an order. It keeps name, amount and id text for three kinds of item
 * (ornament, eyebrow, other), a status that starts as ORDERED and a checked flag that starts true.
 * Amounts are stored as strings and converted to float only on read, through one shared parser.
 */
package com.fennenex.dudu.order.model;

import com.fennenex.dudu.common.OrderAdditionalStatus;

import java.io.Serializable;

public class OrderAdditional implements Serializable{

	private static final long serialVersionUID = 7400096611731540046L;
	private String mOrnamentName;
	private String mOrnamentAmount;
	private String mOrnamentId;
	private String mEyebrowName;
	private String mEyebrowAmount;
	private String mEyebrowId;
	private OrderAdditionalStatus mAdditionalStatus = OrderAdditionalStatus.ORDERED;
	/**
	 * Starts true, so a new add-on counts as selected until setChecked(false) is called.
	 */
	private boolean isChecked = true;
	private String mOtherName;
	private String mOtherAmount;
	private String mOtherId;
	/**
	 * No method here assigns id; getId returns whatever the field holds.
	 */
	private String id;
	
	public OrderAdditionalStatus getmAdditionalStatus() {
		return mAdditionalStatus;
	}
	public void setmAdditionalStatus(OrderAdditionalStatus mAdditionalStatus) {
		this.mAdditionalStatus = mAdditionalStatus;
	}
	public String getId() {
		return id;
	}
	/**
	 * Returns the same field as getmAdditionalStatus under a shorter name.
	 */
	public OrderAdditionalStatus getStatus() {
		return mAdditionalStatus;
	}
	public float getOrnamentAmount() {
		return amount(mOrnamentAmount);
	}
	public float getEyebrowAmount() {
		return amount(mEyebrowAmount);
	}
	public float getOtherAmount() {
		return amount(mOtherAmount);
	}
	/**
	 * Null or unparseable text yields 0 instead of throwing. For example, "12.5" gives 12.5f,
	 * while "abc" or null gives 0. The three amount getters use only this conversion.
	 */
	private static float amount(String value) {
		try {
			return value == null ? 0 : Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getmOrnamentName() {
		return mOrnamentName;
	}
	public void setmOrnamentName(String mOrnamentName) {
		this.mOrnamentName = mOrnamentName;
	}
	public String getmOrnamentAmount() {
		return mOrnamentAmount;
	}
	public void setmOrnamentAmount(String mOrnamentAmount) {
		this.mOrnamentAmount = mOrnamentAmount;
	}
	public String getmOrnamentId() {
		return mOrnamentId;
	}
	public void setmOrnamentId(String mOrnamentId) {
		this.mOrnamentId = mOrnamentId;
	}
	public String getmEyebrowName() {
		return mEyebrowName;
	}
	public void setmEyebrowName(String mEyebrowName) {
		this.mEyebrowName = mEyebrowName;
	}
	public String getmEyebrowAmount() {
		return mEyebrowAmount;
	}
	public void setmEyebrowAmount(String mEyebrowAmount) {
		this.mEyebrowAmount = mEyebrowAmount;
	}
	public String getmEyebrowId() {
		return mEyebrowId;
	}
	public void setmEyebrowId(String mEyebrowId) {
		this.mEyebrowId = mEyebrowId;
	}
	public String getmOtherName() {
		return mOtherName;
	}
	public void setmOtherName(String mOtherName) {
		this.mOtherName = mOtherName;
	}
	public String getmOtherAmount() {
		return mOtherAmount;
	}
	public void setmOtherAmount(String mOtherAmount) {
		this.mOtherAmount = mOtherAmount;
	}
	public String getmOtherId() {
		return mOtherId;
	}
	public void setmOtherId(String mOtherId) {
		this.mOtherId = mOtherId;
	}

}
