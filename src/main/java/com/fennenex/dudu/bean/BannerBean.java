package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 首页及分类页的轮播图. Parsed with Gson from the home_banner column and from the banner arrays
 * of the sub class pages: {"pic": image url, "url": link opened on click}.
 */
public class BannerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic;
	private String url;

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}
