/*
 * Holds one comment's data, including separate fields for added text and appended images, on top
 * of the response fields it inherits from CommonBean. The score, type, ids, times and texts are
 * public fields that also have plain accessors, so either route reads or writes the same value.
 * Each image set has two String lists (imginfo and imginfo_s, appendimginfo and appendimginfo_s)
 * and an ImageItem list. Every list setter stores the caller's list itself, so later changes to
 * that list show through the getter.
 */
package com.fennenex.dudu.bean;

import java.util.ArrayList;

import org.wuba.photolib.util.ImageItem;

public class CommentBean extends CommonBean {
	public String createtime;
	public String desc;
	public String commentid;
	public int score;

	public String pid;
	public int type;
	/**
	 * orderid and bid are long while pid and commentid are Strings; each is stored as given, with
	 * no conversion between the forms.
	 */
	public long orderid;
	public long bid;
	public String  addTime;
	public String addComment;
	public int count;//晒单数量
	public String userphone;
	/**
	 * These are package-private, unlike the public fields above, so code outside this package
	 * reaches these lists only through the accessors below.
	 */
	ArrayList<ImageItem> evaluationList;
	ArrayList<ImageItem> appendvaluationList;

	public ArrayList<ImageItem> getEvaluationList() {
		return evaluationList;
	}

	public void setEvaluationList(ArrayList<ImageItem> evaluationList) {
		this.evaluationList = evaluationList;
	}

	public ArrayList<ImageItem> getAppendvaluationList() {
		return appendvaluationList;
	}

	public void setAppendvaluationList(ArrayList<ImageItem> appendvaluationList) {
		this.appendvaluationList = appendvaluationList;
	}

	/**
	 * The field is private, with the setter named setAnonymous and the getter isAnonymous,
	 * following the boolean bean pattern rather than the field's own name.
	 */
	private boolean isAnonymous;

	private ArrayList<String> appendimginfo;

	private ArrayList<String> imginfo;

	private ArrayList<String> appendimginfo_s;

	private ArrayList<String> imginfo_s;

	public ArrayList<String> getAppendimginfo() {
		return appendimginfo;
	}

	public void setAppendimginfo(ArrayList<String> appendimginfo) {
		this.appendimginfo = appendimginfo;
	}

	public ArrayList<String> getImginfo() {
		return imginfo;
	}

	public void setImginfo(ArrayList<String> imginfo) {
		this.imginfo = imginfo;
	}
	/**
	 * Nothing ties the _s lists to the plain ones; each is filled by its own setter.
	 */
	public ArrayList<String> getAppendimginfo_s() {
		return appendimginfo_s;
	}

	public void setAppendimginfo_s(ArrayList<String> appendimginfo_s) {
		this.appendimginfo_s = appendimginfo_s;
	}

	public ArrayList<String> getImginfo_s() {
		return imginfo_s;
	}

	public void setImginfo_s(ArrayList<String> imginfo_s) {
		this.imginfo_s = imginfo_s;
	}

	public boolean isAnonymous() {
		return isAnonymous;
	}

	public void setAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public String getAddComment() {
		return addComment;
	}

	public void setAddComment(String addComment) {
		this.addComment = addComment;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getOrderid() {
		return orderid;
	}

	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}
}
