package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 启动页广告: image url, link opened on tap, id sent to the click counter and the display
 * duration in seconds.
 */
public class StartPageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String imgurl;
	private String linkurl;
	private int duration;

	public long getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public int getDuration() {
		return duration;
	}
}
