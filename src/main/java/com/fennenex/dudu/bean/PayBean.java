/*
 * Computes a payment from a unit price, a time of at least 2 and a coupon, and formats the time
 * and the price as text.
 */
package com.fennenex.dudu.bean;

public class PayBean {

    private double coupon = 0;
    private double finalPay = 0;
    private double unitPrice = 0;
    private double servicePay = 0;
    private double time = 0;

    /**
     * Whole values print without decimals: 3.0 gives "3", 2.5 gives "2.5".
     */
    public String getTime() {
        String t;
        if (time % 1 == 0) {
            t = "" + (int) time;
        } else {
            t = "" + time;
        }
        return t;
    }

    public void setTime(double time) {
        // Raises any time below 2 to 2, so 1.5 is stored as 2; before setTime is called, time is
        // 0.
        this.time = time < 2 ? 2 : time;
    }

    public double getCoupon() {
        return coupon;
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
    }

    /**
     * Uses the servicePay last stored by getServicePay and floors the result at 0, so call
     * getServicePay first. Unit 50 and time 3 give 150, and a coupon of 20 leaves 130.
     */
    public double getFinalPay() {
        finalPay = servicePay - coupon > 0 ? servicePay - coupon : 0;
        return finalPay;
    }

    public String getUnitPrice() {
        String t;
        if (unitPrice % 1 == 0) {
            t = "" + (int) unitPrice;
        } else {
            // Prices that are not whole get two decimals: 45.5 gives "45.50".
            t = String.format("%.2f", (float) unitPrice);
        }
        return t;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getServicePay() {
        servicePay = unitPrice * time;
        return servicePay;
    }
}
