/*
 * Holds an order's billing details: address, service time, phone, state, ids and timestamps,
 * together with the amounts for total, coupon, prepaid card, unpaid, already paid and discount.
 * Values go in and out through setters and getters with no computation, so nothing here keeps the
 * partial amounts consistent with the total.
 */
package com.fennenex.dudu.bean;

/**
 * 支付信息类
 */
public class PayOrderBean {

    private String address;
    private String servicetime;
    private String tel;
    private int state;
    private float total;
    /**
     * Bill id is a long, unlike orderId, which is kept as text.
     */
    private long billId;
    private int cateid;
    private String orderId;
    private String updateTime;
    private String createTime;
    private float coupon;//优惠券
    private float prepaid;//会员卡/预付卡
    private float unpay;//未支付金额
    /**
     * Amount already paid, separate from prepaid, which holds the member or prepaid card amount.
     */
    private float prepaied;//已付金额
    private String couponcode;
    private float discount;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setServicetime(String servicetime) {
        this.servicetime = servicetime;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The parameter is an int that is widened to the float field, so a coupon set here has no
     * fractional part.
     */
    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public void setPrepaid(float prepaid) {
        this.prepaid = prepaid;
    }

    /**
     * Like setCoupon, this takes an int that is widened to the float field, so the unpaid amount
     * stored here is a whole number.
     */
    public void setUnpay(int unpay) {
        this.unpay = unpay;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }

    public String getAddress() {
        return address;
    }

    public String getServicetime() {
        return servicetime;
    }

    public String getTel() {
        return tel;
    }

    public int getState() {
        return state;
    }

    public float getTotal() {
        return total;
    }

    public long getBillId() {
        return billId;
    }

    public int getCateid() {
        return cateid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public float getCoupon() {
        return coupon;
    }

    public float getPrepaid() {
        return prepaid;
    }

    public float getUnpay() {
        return unpay;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getPrepaied() {
        return prepaied;
    }

    /**
     * Unlike setCoupon and setUnpay, this setter takes a float, so fractional paid amounts are
     * kept.
     */
    public void setPrepaied(float prepaied) {
        this.prepaied = prepaied;
    }
}
