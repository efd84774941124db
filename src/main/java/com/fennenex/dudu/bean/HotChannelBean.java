package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 首页同城频道. Parsed with Gson from the "data" array of the home_hot column.
 */
public class HotChannelBean implements BaseMenuBean, Serializable {

	private static final long serialVersionUID = 1L;

	private String image;
	private String logicId;
	private String encryKey;
	private String dm;
	private String url;

	public String getImage() {
		return image;
	}

	public String getLogicId() {
		return logicId;
	}

	public String getEncryKey() {
		return encryKey;
	}

	public String getDm() {
		return dm;
	}

	public String getUrl() {
		return url;
	}
}
