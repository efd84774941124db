package com.umeng.socialize.location;

import android.location.Location;

/**
 * 
 * 定位 
 * 
 */
public interface SocializeLocationProvider {
	
	
	/**
	 * 获取Location对象
	 */
	public abstract Location getLocation();
}
