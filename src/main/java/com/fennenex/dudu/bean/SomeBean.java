/*
 * Mutable holder for one explanation item of the payment tip dialog, set through its setters. It
 * only stores the three strings and does no formatting or image loading itself.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 支付提示弹框的一条说明: title, text lines joined by newlines and the icon url.
 */
public class SomeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * A single string that may hold several lines.
	 */
	private String info;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
