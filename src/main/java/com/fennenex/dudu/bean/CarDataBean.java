/*
 * Holds CarsBean lists keyed by Integer in busslist plus a flat brandlist; both start empty, so
 * the getters return null only after a setter has stored null.
 */
package com.fennenex.dudu.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarDataBean {
	
	public Map<Integer, ArrayList<CarsFirstPageSortBean.CarsBean>> busslist = new HashMap<Integer, ArrayList<CarsFirstPageSortBean.CarsBean>>();
	public ArrayList<CarsFirstPageSortBean.CarsBean> brandlist= new ArrayList<CarsFirstPageSortBean.CarsBean>();
	public CarDataBean() {
	}
	
	public Map<Integer, ArrayList<CarsFirstPageSortBean.CarsBean>> getBusslist() {
		return busslist;
	}

	public void setBusslist(Map<Integer, ArrayList<CarsFirstPageSortBean.CarsBean>> busslist) {
		this.busslist = busslist;
	}
	
	/**
	 * Returns the brandlist field; note that the getter is named getCarBrandlist while the setter
	 * is named setBrandlist.
	 */
	public ArrayList<CarsFirstPageSortBean.CarsBean> getCarBrandlist() {
		return brandlist;
	}

	public void setBrandlist(ArrayList<CarsFirstPageSortBean.CarsBean> brandlist) {
		this.brandlist = brandlist;
	}

}
