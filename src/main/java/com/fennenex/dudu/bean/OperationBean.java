/*
 * Gson data holder for one home operation tile: title and subtitle with their colours, an image
 * and a link url. It has getters only, so Gson fills the fields by reflection.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 首页运营位 (豆腐块). Parsed with Gson from the home_operation column. Colours are hex without
 * "#".
 */
public class OperationBean implements BaseMenuBean, Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable as long as the field set stays
	 * the same.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String subtitle;
	private String titleColor;
	private String subColor;
	private String image;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public String getSubColor() {
		return subColor;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
