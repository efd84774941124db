package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * 城市. Parsed with Gson from the "cities" array of the config center (same keys as the city
 * table's cityid, citycode, cityname), and read back from the city_category table.
 */
public class CityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityid;
	private String citycode;
	private String cityname;

	public String getCityID() {
		return cityid;
	}

	public void setCityID(String cityid) {
		this.cityid = cityid;
	}

	public String getCityCode() {
		return citycode;
	}

	public void setCityCode(String citycode) {
		this.citycode = citycode;
	}

	public String getCityName() {
		return cityname;
	}

	public void setCityName(String cityname) {
		this.cityname = cityname;
	}
}
