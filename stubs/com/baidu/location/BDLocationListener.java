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

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
