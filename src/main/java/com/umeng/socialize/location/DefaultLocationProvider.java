/*
 * Supplies a device location by asking the system LocationManager, held in a
 * LocationManagerHelper, for the last known fix of the best enabled provider, and caches the first
 * fix it gets. setLocationHelper must be called before start or getLocation, because the lookup
 * reads locationHelper without a null check. start stores the context, creates the update listener
 * and makes a first attempt. Later getLocation calls query again only while nothing is cached.
 * When there is no fix yet but the provider is enabled and the context is an Activity, live
 * updates are requested on the UI thread; stop removes them.
 */
package com.umeng.socialize.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.text.TextUtils;

import com.umeng.socialize.utils.DeviceUtils;

/**
 * 默认定位 
 * 
 */
public class DefaultLocationProvider implements SocializeLocationProvider{
	
	private static final String TAG = DefaultLocationProvider.class.getName();
	private String providerName;
	private LocationManagerHelper locationHelper;
	private Location lastLocation;
	/**
	 * Null until start, so before start getLocation never requests live updates and stop does
	 * nothing.
	 */
	private LocationUpdateListener locationListener = null;
	private Context context;
	
	/**
	 * 开启请求定位 
	 * @param context
	 */
	public final void start( Context context ){
			this.context = context;
			locationListener = new LocationUpdateListener();
			
			this.getLocation();
	}

	/**
	 * 取消定位请求 
	 * 
	 */
	public final void stop(){
		// Both checks let stop be called before start or without a helper.
		if (locationHelper != null && locationListener != null) {
			locationHelper.removeUpdates( locationListener );
		}
	}
	
	
	@Override
	public final Location getLocation() {
		// Once a fix is cached it is returned as is; no newer fix is looked up here.
		if (lastLocation == null) {
			int locationPermission = 1;
			// The values 1 and 2 are Criteria.ACCURACY_FINE and ACCURACY_COARSE, chosen by the
			// strongest location permission held. With neither permission nothing is requested,
			// and the cached value, possibly null, is returned.
			if (DeviceUtils.checkPermission( context, Manifest.permission.ACCESS_FINE_LOCATION)) {
				locationPermission = 1;
				this.requestLocation( context, locationPermission);
			} else if(DeviceUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)){
				locationPermission = 2;
				this.requestLocation( context, locationPermission);
			}
		}
		
		return lastLocation;
	}

	private void requestLocation( Context context, int locationPermission) {
		Location location = null;
		Criteria criteria = new Criteria();
		criteria.setAccuracy( locationPermission );
		
		// With enabledOnly set to true, only an enabled provider is returned. The result is null
		// when no provider fits or when the helper never obtained a manager.
		String providerName = this.locationHelper.locationManager == null ? null
				: this.locationHelper.locationManager.getBestProvider( criteria, true );
		
		// A provider found here replaces any name set through setProviderName, so a name set from
		// outside is used only when no best provider exists.
		if (providerName != null) {
			this.providerName = providerName;
		}
		
		// LocationManager throws IllegalArgumentException for an unknown provider name; it is
		// caught so the call simply ends without a fix.
		try {
			// 先尝试直接从 LocationManager 中获取
			if (!TextUtils.isEmpty(this.providerName)) {
				
				if (this.locationHelper.locationManager != null) {
					location = this.locationHelper.locationManager.getLastKnownLocation( this.providerName );
				}
				if (location != null) {// 如果能够获取到则保存
					lastLocation = location;
				} else {
					boolean isProviderEnabled = this.locationHelper.locationManager == null ? false
							: this.locationHelper.locationManager.isProviderEnabled( this.providerName );
					
					// runOnUiThread needs an Activity; with any other context only the last known
					// fix is tried.
					if (isProviderEnabled && locationListener != null && context instanceof Activity ) {
						// 在UI线程中发起实时位置请求
						if (this.locationHelper.locationManager != null) {
							((Activity) context).runOnUiThread(new LocationRequestRunnable(
									this.locationHelper, this.providerName, locationListener));
						}
					} 
				}
				
			}
		}  catch (IllegalArgumentException e) {
		}
	}

	public final void setLocationHelper(LocationManagerHelper locationHelper) {
		this.locationHelper = locationHelper;
	}

	protected final LocationManagerHelper getLocationHelper() {
		return locationHelper;
	}

	protected final void setLastLocation(Location lastLocation) {
		this.lastLocation = lastLocation;
	}

	/**
	 * Following the rule in requestLocation, this name takes effect only when getBestProvider
	 * finds no provider.
	 */
	public final void setProviderName(String providerName) {
		this.providerName = providerName;
	}

 
}
