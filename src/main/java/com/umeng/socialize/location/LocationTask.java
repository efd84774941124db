/*
 * Polls a DefaultLocationProvider on an AsyncTask background thread until it yields a fix or the
 * attempts run out. The resulting Location, or null, is the return value of doInBackground. Each
 * attempt first tries the provider's normal lookup, then tries once more with the network provider
 * name.
 */
package com.umeng.socialize.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.umeng.socialize.utils.SocializeLog;

/**
 * 在后台获取定位的任务
 * 
 */
public class LocationTask  extends AsyncTask{
	
	private static final String TAG = "Location";
	private DefaultLocationProvider provider;
	
	/**
	 * The params are ignored; the result comes from fetchLocation.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return fetchLocation();
	}
	
	public LocationTask( DefaultLocationProvider provider ) {
		this.provider = provider;
	}
	
	// 最多尝试20次，每次失败后等待500毫秒，被中断时放弃
	private android.location.Location fetchLocation() {
		android.location.Location location = null;
		
		// Every failed attempt sleeps, including the last one, so a run that never gets a fix
		// waits 20 times 500 ms, about 10 seconds, on top of the lookups.
		for (int i = 0; i < 20; i++) {
			
			try { 
				location = requestLocationOnce();
				if (location != null) {
					break;
				}
				Thread.sleep(500);
			} catch (InterruptedException e) {
				break;
			}
		} 
		return location;
	} 
	
	
	
	private Location requestLocationOnce() {
		Location l = provider.getLocation();
		if (l == null) {
			SocializeLog.warn();
			// The network name is used only if the provider finds no best provider. It is cleared
			// afterwards so later attempts do not keep it.
			provider.setProviderName(LocationManager.NETWORK_PROVIDER);
			l = provider.getLocation();
			provider.setProviderName(null);
		}
		
		
		return l;
	}
}
