package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 热修复补丁信息 from api/guest/hotfix: patch download url and patch version.
 */
public class AndFixBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String version;

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}
}
