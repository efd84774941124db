/*
 * Groups BusinessCircle lists by string key in busslist, alongside a flat arealist; both start
 * empty, so the getters return null only after a setter has stored null.
 */
package com.fennenex.dudu.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusinessBean {
	
	public Map<String, ArrayList<BusinessCircle>> busslist = new HashMap<String, ArrayList<BusinessCircle>>();
	public ArrayList<BusinessCircle> arealist= new ArrayList<BusinessCircle>();
	public BusinessBean() {
	}
	
	public Map<String, ArrayList<BusinessCircle>> getBusslist() {
		return busslist;
	}

	public void setBusslist(Map<String, ArrayList<BusinessCircle>> busslist) {
		this.busslist = busslist;
	}
	
	public ArrayList<BusinessCircle> getArealist() {
		return arealist;
	}

	public void setArealist(ArrayList<BusinessCircle> arealist) {
		this.arealist = arealist;
	}

}
