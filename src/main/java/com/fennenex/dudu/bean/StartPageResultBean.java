/*
 * Wraps a list of start-page beans as its data. The list is stored and returned as given, and it
 * stays null until setData is called.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class StartPageResultBean implements Serializable{
	private List<StartPageBean> data;
	
	public StartPageResultBean(){
		
	}
	
	public void setData(List<StartPageBean> data) {
		this.data = data;
	}
	
	public List<StartPageBean> getData() {
		return data;
	}
	
}
