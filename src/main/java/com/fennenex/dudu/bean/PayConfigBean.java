/*
 * Holds the settings for one payment, either a purchase or a top-up, as an abstract Parcelable
 * base that subclasses extend with their own fields and their own Creator. Amounts are kept per
 * funding source (member card, Alipay, WeChat, coupon, cash) beside the overall total, and the
 * Alipay and WeChat setters keep those two amounts mutually exclusive. writeToParcel and the
 * protected Parcel constructor move the fifteen fields in one fixed order. A subclass must
 * therefore call both super methods before handling its own fields, as RechargeConfigBean does.
 */
package com.fennenex.dudu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付的基础配置类
 */
public abstract class PayConfigBean implements Parcelable {
    //消费
    public static final int PAY_CONSUME = 1;
    //充值
    public static final int PAY_RECHARGE = 2;
    /**
     * String 手机类型，默认为”android”
     */
    private String source = "android";
    /**
     * int 预约类型
     */
    private int orderType;
    /**
     * int 支付场景
     */
    private int payFor;
    /**
     * String 支付来源
     */
    private String payFrom;
    /**
     * String 需要支付的账单编号
     */
    private String outTradeNo;
    /**
     * float 预约+会员卡的总价
     */
    private float payAllMoney;
    /**
     * float 需要支付会员卡总价
     */
    private float payMembers;
    /**
     * 使用支付宝支付
     */
    private float payAli;
    /**
     * 使用微信支付
     */
    private float payWx;
    /**
     * float 使用优惠卷支付
     */
    private float payCoupon;
    /**
     * 使用现金支付
     */
    private float payCash;
    /**
     * int 支付方式
     */
    private int payType;
    /**
     * 具体实现启动支付的url
     */
    private String startPayUrl;
    /**
     * int 支付渠道
     */
    private int payChannel;
    /**
     * String 支付回调页面
     */
    private String payCallbackUrl;


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPayFor() {
        return payFor;
    }

    public void setPayFor(int payFor) {
        this.payFor = payFor;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(String payFrom) {
        this.payFrom = payFrom;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public float getPayAllMoney() {
        return payAllMoney;
    }

    public void setPayAllMoney(float payAllMoney) {
        this.payAllMoney = payAllMoney;
    }

    public float getPayMembers() {
        return payMembers;
    }

    public void setPayMembers(float payMembers) {
        this.payMembers = payMembers;
    }

    public float getPayAli() {
        return payAli;
    }

    /**
     * Setting an Alipay amount zeroes the WeChat amount, so after either setter at most one of the
     * two is nonzero; for example setPayWx(30) followed by setPayAli(30) leaves payAli at 30 and
     * payWx at 0.
     */
    public void setPayAli(float payAli) {
        this.payAli = payAli;
        this.payWx = 0.0f;
    }

    public float getPayWx() {
        return payWx;
    }

    /**
     * Mirror of setPayAli: a WeChat amount clears the Alipay amount, so these setters cannot
     * express a split between the two channels.
     */
    public void setPayWx(float payWx) {
        this.payWx = payWx;
        this.payAli = 0.0f;
    }

    public float getPayCoupon() {
        return payCoupon;
    }

    public void setPayCoupon(float payCoupon) {
        this.payCoupon = payCoupon;
    }

    public float getPayCash() {
        return payCash;
    }

    public void setPayCash(float payCash) {
        this.payCash = payCash;
    }

    public int getPayType() {
        return payType;
    }

    public String getStartPayUrl() {
        return startPayUrl;
    }

    public void setStartPayUrl(String startPayUrl) {
        this.startPayUrl = startPayUrl;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayCallbackUrl() {
        return payCallbackUrl;
    }

    public void setPayCallbackUrl(String payCallbackUrl) {
        this.payCallbackUrl = payCallbackUrl;
    }

    /**
     * A new instance keeps source as "android", every number at zero and every other string null
     * until the setters run.
     */
    public PayConfigBean() {
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }


    /**
     * Writes the fields in declaration order, and the protected constructor reads them back in
     * exactly this order. Adding, removing or reordering a write without the matching read shifts
     * every later value. No describeContents or Creator is defined here, so only a concrete
     * subclass can be rebuilt from a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source);
        dest.writeInt(this.orderType);
        dest.writeInt(this.payFor);
        dest.writeString(this.payFrom);
        dest.writeString(this.outTradeNo);
        dest.writeFloat(this.payAllMoney);
        dest.writeFloat(this.payMembers);
        dest.writeFloat(this.payAli);
        dest.writeFloat(this.payWx);
        dest.writeFloat(this.payCoupon);
        dest.writeFloat(this.payCash);
        dest.writeInt(this.payType);
        dest.writeString(this.startPayUrl);
        dest.writeInt(this.payChannel);
        dest.writeString(this.payCallbackUrl);
    }

    /**
     * Rebuilds the base fields from a Parcel positioned at the start of this class's data.
     * Subclasses reach it through super(in) and then read their own fields, which were written
     * after these.
     */
    protected PayConfigBean(Parcel in) {
        this.source = in.readString();
        this.orderType = in.readInt();
        this.payFor = in.readInt();
        this.payFrom = in.readString();
        this.outTradeNo = in.readString();
        this.payAllMoney = in.readFloat();
        this.payMembers = in.readFloat();
        this.payAli = in.readFloat();
        this.payWx = in.readFloat();
        this.payCoupon = in.readFloat();
        this.payCash = in.readFloat();
        this.payType = in.readInt();
        this.startPayUrl = in.readString();
        this.payChannel = in.readInt();
        this.payCallbackUrl = in.readString();
    }

    /**
     * Lists every base field; RechargeConfigBean puts this text in front of its own field list.
     */
    @Override
    public String toString() {
        return "PayConfigBean{" +
                "source='" + source + '\'' +
                ", orderType=" + orderType +
                ", payFor=" + payFor +
                ", payFrom='" + payFrom + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", payAllMoney=" + payAllMoney +
                ", payMembers=" + payMembers +
                ", payAli=" + payAli +
                ", payWx=" + payWx +
                ", payCoupon=" + payCoupon +
                ", payCash=" + payCash +
                ", payType=" + payType +
                ", startPayUrl=" + startPayUrl +
                ", payChannel=" + payChannel +
                ", payCallbackUrl=" + payCallbackUrl +
                '}';
    }
}
