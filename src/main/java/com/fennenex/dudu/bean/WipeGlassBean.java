/*
 * Turns a URL's query parameters into a map. Each call to getParam writes the numeric type into
 * that same map under "type", replacing any "type" value taken from the URL.
 */
package com.fennenex.dudu.bean;

import com.fennenex.dudu.order.modle.ParamInterface;
import com.fennenex.dudu.utils.UrlUtils;

import java.util.Map;

/**
 * 擦玻璃参数
 */
public class WipeGlassBean implements ParamInterface{

	private int type;
	private Map<String,String> param;
	
	public int getType() {
		return type;
	}
	
	public WipeGlassBean(String url,int type){
		this.param=UrlUtils.getQueryParams(url);
		this.type=type;
	}

	@Override
	public Map<String, String> getParam() {
		param.put("type", type+"");
		return param;
		
	}
}
