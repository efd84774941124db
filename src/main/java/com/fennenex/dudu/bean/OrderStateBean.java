/*
 * Stores one order-state entry as an int key, a text and a count kept as a String, with plain
 * getters and setters.
 */
package com.fennenex.dudu.bean;

/**
 * 订单状态下方条目
 *
 */
public class OrderStateBean {

    private int orderStateKey;
    private String orderStateText;
    /**
     * Kept as a String, so any number formatting happens before setOrderStateNum is called.
     */
    private String orderStateNum;

    public int getOrderStateKey() {
        return orderStateKey;
    }

    public void setOrderStateKey(int orderStateKey) {
        this.orderStateKey = orderStateKey;
    }

    public String getOrderStateNum() {
        return orderStateNum;
    }

    public void setOrderStateNum(String orderStateNum) {
        this.orderStateNum = orderStateNum;
    }

    public String getOrderStateText() {
        return orderStateText;
    }

    public void setOrderStateText(String orderStateText) {
        this.orderStateText = orderStateText;
    }
}
