/*
 * Serializable carrier of screen-launch data: a title, a login origin, a phone, a target activity
 * name, an int type and an open key-value map.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;
import java.util.HashMap;

public class BaseBundleBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String activity_title = "";
	private String loginfrom = "";
	private String mphone;
	private String toActivity;
	private int type;
	/**
	 * Values placed here must be Serializable for the whole bean to serialize.
	 */
	protected HashMap<String, Object> param;

	/**
	 * Delegates to the two-argument constructor with a null phone.
	 */
	public BaseBundleBean(String _title) {
		this(_title, null);
	}

	/**
	 * 构造函数
	 */
	public BaseBundleBean(String _title, String Phone) {
		activity_title = _title;
		mphone = Phone;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	public void setType(int _type) {
		this.type = _type;
	}

	public int getType() {
		return this.type;
	}

	public String getMphone() {
		return mphone;
	}

	public void setMphone(String _mphone) {
		mphone = _mphone;
	}

	public String getLoginfrom() {
		return loginfrom;
	}

	public void setLoginfrom(String loginfrom) {
		this.loginfrom = loginfrom;
	}

	public void setToActivity(String _toActivity) {
		toActivity = _toActivity;
	}

	public String getToActivity() {
		return toActivity;
	}

	public void setParams(HashMap<String, Object> _param) {
		param = _param;
	}

	/**
	 * Creates the map on first use, whereas setParams replaces it with the caller's own map.
	 */
	public void setParam(String key, Object value) {
		if (param == null) {
			param = new HashMap<String, Object>();
		}
		param.put(key, value);
	}

	/**
	 * Returns defualtValue when no map exists or when the key maps to null, so a stored null
	 * cannot be told apart from a missing key.
	 */
	public Object getParam(String key, Object defualtValue) {
		if (param != null) {
			Object _value = param.get(key);
			if (_value == null) {
				_value = defualtValue;
			}
			return _value;
		}
		return defualtValue;
	}
}
