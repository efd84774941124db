/*
 * Carries one evaluation submission: a service session id, an invite id, free-text detail, a star
 * value, the set of chosen tag indexes and an easemob chat message. It only stores what callers
 * set and validates nothing, and the setters keep the given set and message by reference.
 */
package com.fennenex.dudu.bean;

import com.easemob.chat.EMMessage;

import java.util.Set;

public class SubmitEvalueateBean {
	private String serviceSessionId;
	private long inviteId;
	private String detail;
	private int star;
	/**
	 * Being a Set, it holds each tag index at most once, so choosing the same tag twice records
	 * one entry.
	 */
	private Set<Integer> selectTagIndex;
	private EMMessage message;
	
	public long getInviteId() {
		return inviteId;
	}
	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}
	public String getServiceSessionId() {
		return serviceSessionId;
	}
	public void setServiceSessionId(String serviceSessionId) {
		this.serviceSessionId = serviceSessionId;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public Set<Integer> getSelectTagIndex() {
		return selectTagIndex;
	}
	public void setSelectTagIndex(Set<Integer> selectTagIndex) {
		this.selectTagIndex = selectTagIndex;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public EMMessage getMessage() {
		return message;
	}
	public void setMessage(EMMessage message) {
		this.message = message;
	}
	
	
	
}
