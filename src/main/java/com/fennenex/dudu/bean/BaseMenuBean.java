/*
 * Contract for menu entries that expose a URL through getUrl.
 */
package com.fennenex.dudu.bean;

public interface BaseMenuBean {
	
	public abstract String getUrl();

}
