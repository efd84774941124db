/*
 * A single flag for whether a city is open, false until set.
 */
package com.fennenex.dudu.bean;

/**
 * 城市是否开通
 *
 */
public class CityStatus {
	private boolean cityOpen;
	
	public boolean isCityOpen() {
		return cityOpen;
	}
	public void setCityOpen(boolean cityOpen) {
		this.cityOpen = cityOpen;
	}
	
}
