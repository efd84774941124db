/*
 * Holds one line of a service bill: service name, count, unit, unit price and total price. Values
 * are stored as given, and the total is not computed from count and unit price.
 */
package com.fennenex.dudu.bean;

public class ServiceDetailBean {


    /**
     * count : 1
     * totalPrice : 120
     * servicename : 消杀除虫-普清
     */

    private float count;
    private float totalPrice;
    private String servicename;
    private float unitprice;
    private String unit;

    public void setCount(float count) {
        this.count = count;
    }

    /**
     * Takes an int that is widened to the float totalPrice, so a total set here is a whole number.
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public float getCount() {
        return count;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public String getServicename() {
        return servicename;
    }

    public void setUnitprice(float unitprice) {
        this.unitprice = unitprice;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getUnitprice() {
        return unitprice;
    }

    public String getUnit() {
        return unit;
    }
}
