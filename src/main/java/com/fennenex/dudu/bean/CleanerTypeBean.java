/*
 * Serializable holder for a worker type's name and its price, kept twice: as text in price and as
 * a number in doubleprice; each is set on its own and nothing keeps the two in step.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;

public class CleanerTypeBean implements Serializable{
	String workertypename;
	String price;
	double doubleprice;
	public double getDoubleprice() {
		return doubleprice;
	}
	public void setDoubleprice(double doubleprice) {
		this.doubleprice = doubleprice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getWorkertypename() {
		return workertypename;
	}
	public void setWorkertypename(String workertypename) {
		this.workertypename = workertypename;
	}
}
