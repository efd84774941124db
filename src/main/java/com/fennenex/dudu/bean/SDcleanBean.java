/*
 * Captures the order details a user filled in for a cleaning service, read from the query string
 * of a URL. The URL constructor keeps the whole query map for getParam, which satisfies
 * ParamInterface, and copies six named parameters into fields. Two of them are renamed on the way:
 * price becomes servicePrice and weishengjianshuliang becomes bathroomNo. Coordinates are not read
 * from the URL and are set separately through setLng and setLat.
 */
package com.fennenex.dudu.bean;

import com.fennenex.dudu.order.modle.ParamInterface;
import com.fennenex.dudu.utils.UrlUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户在订单中填写的订单信息
 */
public class SDcleanBean implements Serializable,ParamInterface{

	public static final String TAG = "SDcleanBean";
	private String qingjiexiangmu;//清洁项目
	private String qingjiemingcheng;//清洁名称
	private String roomnum;//房间数量
	private String servicePrice;//服务价格
	private String bathroomNo;//卫生间数量
	private String area;//服务面积
	/**
	 * Whole query as returned by UrlUtils.getQueryParams; it stays null when the no-argument
	 * constructor is used.
	 */
	private Map<String,String> param;
	/**
	 * lng and lat default to 0.0 until their setters run.
	 */
	private double lng;

	private double lat;


	public SDcleanBean(){
		
	}
	
	/**
	 * Only area has a fallback: when getUrlParam returns null for it, "0" is stored, and
	 * getUrlParam is called a second time to fetch the value otherwise. The other five fields take
	 * whatever getUrlParam returns.
	 */
	public SDcleanBean(String url){
		param = UrlUtils.getQueryParams(url);
		qingjiexiangmu = UrlUtils.getUrlParam(url, "qingjiexiangmu");
		qingjiemingcheng = UrlUtils.getUrlParam(url, "qingjiemingcheng");
		servicePrice = UrlUtils.getUrlParam(url, "price");
		bathroomNo = UrlUtils.getUrlParam(url, "weishengjianshuliang");
		roomnum = UrlUtils.getUrlParam(url, "roomnum");
		area = UrlUtils.getUrlParam(url, "area") == null ? "0":UrlUtils.getUrlParam(url, "area");
	}

	@Override
	public Map<String,String> getParam(){
		return param;
	}
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	/**
	 * equals and hashCode delegate to Object, so identity is used and two instances built from the
	 * same URL are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	/**
	 * Returns Object's class-name-and-hash text, not the field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}



	public String getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}





	public String getQingjiexiangmu() {
		return qingjiexiangmu;
	}
	public void setQingjiexiangmu(String qingjiexiangmu) {
		this.qingjiexiangmu = qingjiexiangmu;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getQingjiemingcheng() {
		return qingjiemingcheng;
	}
	public void setQingjiemingcheng(String qingjiemingcheng) {
		this.qingjiemingcheng = qingjiemingcheng;
	}


	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getBathroomNo() {
		return bathroomNo;
	}
	public void setBathroomNo(String bathroomNo) {
		this.bathroomNo = bathroomNo;
	}

	public String getRoomnum() {
		return roomnum;
	}

	public void setRoomnum(String roomnum) {
		this.roomnum = roomnum;
	}
}
