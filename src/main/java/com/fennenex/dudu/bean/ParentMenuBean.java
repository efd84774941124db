package com.fennenex.dudu.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 保洁分类页的一组服务: group name, spread style (2 shows the group folded) and its services.
 */
public class ParentMenuBean {

	private String name;
	private int spreadStyle;
	private List<NewMenuBean> children = new ArrayList<NewMenuBean>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSpreadStyle() {
		return spreadStyle;
	}

	public void setSpreadStyle(int spreadStyle) {
		this.spreadStyle = spreadStyle;
	}

	public List<NewMenuBean> getChildren() {
		return children;
	}
}
