/*
 * Keeps the last location fix in a static field and copies its address into MyApplication.address.
 */
package com.fennenex.dudu.helper;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.fennenex.dudu.application.MyApplication;

/**
 * 最近一次定位结果（MyApplication 的定位监听交给 onLocation）
 */
public class LocationHelper {

	private static LatLng latLng;

	/** 记下定位坐标和地址；无定位（纬度为 0）不记 */
	public static void onLocation(BDLocation location) {
		// A latitude of exactly 0 counts as no fix, so the previous coordinates stay.
		if (location == null || location.getLatitude() == 0) {
			return;
		}
		latLng = new LatLng(location.getLatitude(), location.getLongitude());
		// A null address leaves the earlier address in place.
		if (location.getAddrStr() != null) {
			MyApplication.address = location.getAddrStr();
		}
	}

	/** 最近的定位坐标，尚无定位时为 null */
	public static LatLng getLatLng(Context context) {
		return latLng;
	}
}
