/*
 * Mutable bean collecting what the user entered for an evaluation: order id, overall and
 * per-aspect stars, notes, and a follow-up star with extra notes. It only holds values, each set
 * and read through a plain setter and getter; ints default to 0 and strings to null until set.
 */
package com.fennenex.dudu.order.model;

import java.io.Serializable;

/**
 * 订单评价的提交参数
 */
public class VoOrderEvaluateParams implements Serializable {
	private static final long serialVersionUID = 1L;

	private String oid;
	/** 总体星级 */
	private int star;
	/** 专业水平 */
	private int level;
	/** 准时 */
	private int ontime;
	/** 服务态度 */
	private int attitude;
	private String notes;
	/** 追加评价星级 */
	private int addStar;
	/**
	 * Text that goes with addStar.
	 */
	private String additionalNotes;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getOntime() {
		return ontime;
	}

	public void setOntime(int ontime) {
		this.ontime = ontime;
	}

	public int getAttitude() {
		return attitude;
	}

	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getAddStar() {
		return addStar;
	}

	public void setAddStar(int addStar) {
		this.addStar = addStar;
	}

	public String getAdditionalNotes() {
		return additionalNotes;
	}

	public void setAdditionalNotes(String additionalNotes) {
		this.additionalNotes = additionalNotes;
	}
}
