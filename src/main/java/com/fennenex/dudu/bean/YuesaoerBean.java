/*
 * Adds three fields on top of WorkerBean. toString is inherited, so detail_url, isHouxuan and day
 * never appear in its output. The accessor names differ from the field names; for example,
 * getDetailUrl reads detail_url.
 */
package com.fennenex.dudu.bean;

/**
 * 阿姨 Bean
 */
public class YuesaoerBean extends WorkerBean {

	private String detail_url;// 服务人员详情的 URL

	private boolean isHouxuan;// 是否是可预约的服务人员

	private int day;// 每个服务的天数

	public String getDetailUrl() {
		return detail_url;
	}

	public void setDetailUrl(String _detail_url) {
		this.detail_url = _detail_url;
	}

	public boolean getIsHouxuan() {
		return isHouxuan;
	}

	public void setIsHouxuan(boolean _isHouxuan) {
		this.isHouxuan = _isHouxuan;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int _day) {
		this.day = _day;
	}

}
