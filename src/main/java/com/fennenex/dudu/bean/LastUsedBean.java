package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 最近使用的服务. Parsed with Gson from the "data" array of api/guest/getthreeordertypesbyuid:
 * key is the service type, value its name; issupport 0 means the city does not offer it and
 * content says why.
 */
public class LastUsedBean implements BaseMenuBean, Serializable {

	private static final long serialVersionUID = 1L;

	private int key;
	private String value;
	private int issupport;
	private String content;
	private String encryptkey;
	private String phone;
	private String jump;
	private String jumpurl;
	private String servicetypetitle;
	private String url;

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public int getIssupport() {
		return issupport;
	}

	public String getContent() {
		return content;
	}

	public String getEncryptkey() {
		return encryptkey;
	}

	public String getPhone() {
		return phone;
	}

	public String getJump() {
		return jump;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public String getServicetypetitle() {
		return servicetypetitle;
	}

	public String getUrl() {
		return url;
	}
}
