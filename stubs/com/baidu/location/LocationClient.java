/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. There is no
 * positioning service here: the fix comes from Java system properties.
 *   baidu.location               "lat,lon" or "lat,lon,city" (bd09ll degrees), e.g.
 *                                -Dbaidu.location=31.2304,121.4737,上海市
 *   baidu.location.province      } optional address parts, used when the option asks for an
 *   baidu.location.district      } address (setIsNeedAddress(true)); getAddrStr() joins
 *   baidu.location.street        } province, city, district, street and street number
 *   baidu.location.streetNumber  }
 * With baidu.location set, a fix is a network fix (getLocType() 161). Unset or unreadable, there
 * is no fix: getLocType() is 62 (no basis for a fix) and latitude/longitude are 0.0.
 * LocationClient reports one BDLocation to its registered listeners, on the main thread, after each
 * start() or requestLocation() while it is started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a report is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = BDLocation.fromSettings(option.isNeedAddress);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
