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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

	/** A network fix. */
	private static final int TypeNetWorkLocation = 161;
	/** No basis for a fix. */
	private static final int TypeCriteriaException = 62;

	private String time;
	private int locType = TypeCriteriaException;
	private double latitude;
	private double longitude;
	private float radius;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;

	/**
	 * Reads the system properties described above. Address parts are filled only when
	 * needAddress is set.
	 */
	static BDLocation fromSettings(boolean needAddress) {
		BDLocation loc = new BDLocation();
		loc.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		String setting = System.getProperty("baidu.location");
		if (setting == null || setting.trim().length() == 0) {
			return loc;
		}
		String[] parts = setting.split(",");
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lon = Double.parseDouble(parts[1].trim());
			if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
				return loc;
			}
			loc.latitude = lat;
			loc.longitude = lon;
		} catch (RuntimeException e) {
			return loc;
		}
		loc.locType = TypeNetWorkLocation;
		loc.radius = 40.0f;
		if (needAddress) {
			loc.city = parts.length > 2 ? parts[2].trim() : null;
			loc.province = System.getProperty("baidu.location.province");
			loc.district = System.getProperty("baidu.location.district");
			loc.street = System.getProperty("baidu.location.street");
			loc.streetNumber = System.getProperty("baidu.location.streetNumber");
		}
		return loc;
	}

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/** Only a GPS fix has a speed; these fixes never come from GPS. */
	public float getSpeed() {
		return 0.0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public float getDirection() {
		return -1.0f;
	}

	/** 0: operator unknown. */
	public int getOperators() {
		return 0;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	/** The address parts joined, or null when there is no address. */
	public String getAddrStr() {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { province, city, district, street, streetNumber }) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
