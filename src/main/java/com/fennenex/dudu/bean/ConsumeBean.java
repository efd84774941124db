/*
 * Holds one entry of an account history: when it happened, the order it belongs to, where and by
 * whom the service was given, and how it was paid. Amounts such as money, totalFee, balanceFee and
 * couponsFee, and the coupon count, are kept as text, so any sum or comparison needs parsing
 * first. The int codes type and payType each sit beside a text field, typeValue and payTypeValue,
 * that is set on its own rather than derived from the code.
 */
package com.fennenex.dudu.bean;

/**
 * @ClassName: ConsumeBean
 * @Description: 消费记录(充值、消费、退款)的实体
 */
public class ConsumeBean {
    /**
     * 充值
     */
    public static final int TYPE_RECHARGE = 1;
    /**
     * 消费
     */
    public static final int TYPE_CONSUME = 2;
    /**
     * 返现退款
     */
    public static final int TYPE_REFUND_CONSUME = 5;
    /**
     * 无主退款
     */
    public static final int TYPE_REFUND = 6;
    /**
     * 优惠券退款
     */
    public static final int TYPE_REFUND_COUPON = 8;
    /**
     * 记录时间
     */
    private String recordDate;
    /**
     * 优惠券使用数量
     */
    private String couponCount;
    /**
     * 服务地址
     */
    private String serviceAddress;
    /**
     * 服务人员
     */
    private String servicePerson;
    /**
     * 订单ID
     */
    private int orderID;
    /**
     * 订单类型
     */
    private int type;
    //订单的创建时间
    private String payTime;
    //起始地址
    private String startAddress;

    /**
     * couponCount holds a number as a String, so a count of zero and an unset value (null) are
     * distinct states here.
     */
    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * operateType is an int with no matching constants or text form in this class, and nothing
     * here relates it to type.
     */
    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getPayTypeValue() {
        return payTypeValue;
    }

    public void setPayTypeValue(String payTypeValue) {
        this.payTypeValue = payTypeValue;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * 订单付款的方式，比如：支付宝、微信、余额、银联等
     */
    private String payTypeValue;

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * 优惠券抵消总价
     */
    private String couponsFee;
    /**
     * typeValue and payTypeValue are named after type and payType, but each setter changes only
     * its own field, so a caller updating one must update the other.
     */
    private String typeValue;
    private int payType;
    private String money;
    private int operateType;

    public String getCouponsFee() {
        return couponsFee;
    }

    public void setCouponsFee(String couponsFee) {
        this.couponsFee = couponsFee;
    }

    /**
     * orderID is an int, so it holds values only up to 2147483647.
     */
    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getServicePerson() {
        return servicePerson;
    }

    public void setServicePerson(String servicePerson) {
        this.servicePerson = servicePerson;
    }

    /**
     * 订单总价
     */
    private String totalFee;

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getBalanceFee() {
        return balanceFee;
    }

    public void setBalanceFee(String balanceFee) {
        this.balanceFee = balanceFee;
    }

    /**
     * 余额支付总额
     */
    private String balanceFee;

    /**
     * startAddress and serviceAddress are independent fields; neither setter touches the other.
     */
    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }
}
