package com.fennenex.dudu.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 页面跳转协议, e.g. ralsario://host/path?k=v. The host picks the target page, params holds the
 * query parameters and nativeParams the data handed over by native code. flag, when not 0, becomes
 * the intent flags. Passed to the target page as the "jump" extra. A jump built in native code
 * (PageJumpClass) sets no scheme and is the app's own ralsario jump.
 */
public class JumpBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String scheme = "ralsario";
	private String host;
	private String path;
	private int flag;
	private Map<String, Object> params;
	private Map<String, Object> nativeParams;

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public Map<String, Object> getNativeParams() {
		return nativeParams;
	}

	public void setNativeParams(Map<String, Object> nativeParams) {
		this.nativeParams = nativeParams;
	}
}
