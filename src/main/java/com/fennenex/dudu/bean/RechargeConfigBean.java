/*
 * Extends the base payment settings with top-up voucher data: batch id, phone number, a used flag,
 * and the start and end of the exchange period as long values. It supplies the describeContents
 * and CREATOR that the abstract base lacks, which makes it a concrete type that can be sent
 * through a Parcel and rebuilt. toString puts the base class's text in front of its own fields.
 */
package com.fennenex.dudu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充值服务的配置类
 */
public class RechargeConfigBean extends PayConfigBean {
    /**
     * 券的批次号
     */
    private String batchId;
    /**
     * String 手机号码
     */
    private String phone;
    /**
     * 是否已经使用
     */
    private boolean isUsed;
    /**
     * 充值兑换的生效时间
     */
    private long exchangeEffectDate;
    /**
     * 充值兑换的失效时间
     */
    private long exchangeDisableDate;

    public String getBatchId() {

        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends after the base fields in the order batchId, phone, isUsed, exchangeEffectDate,
     * exchangeDisableDate.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.batchId);
        dest.writeString(this.phone);
        // The boolean travels as one byte, 1 for true and 0 for false; the constructor treats only
        // 1 as true.
        dest.writeByte(isUsed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.exchangeEffectDate);
        dest.writeLong(this.exchangeDisableDate);
    }

    /**
     * Rebuilds through the private Parcel constructor, which code outside this class can reach
     * only through this Creator.
     */
    public static final Parcelable.Creator<RechargeConfigBean> CREATOR = new Parcelable.Creator<RechargeConfigBean>() {
        @Override
        public RechargeConfigBean createFromParcel(Parcel source) {
            return new RechargeConfigBean(source);
        }

        @Override
        public RechargeConfigBean[] newArray(int size) {
            return new RechargeConfigBean[size];
        }
    };

    /**
     * super(in) must run first to consume the base fields before the fields read below.
     */
    private RechargeConfigBean(Parcel in) {
        super(in);
        this.batchId = in.readString();
        this.phone = in.readString();
        this.isUsed = in.readByte() == 1;
        this.exchangeEffectDate = in.readLong();
        this.exchangeDisableDate = in.readLong();
    }

    /**
     * Keeps the base defaults, including source "android", and leaves this class's fields null,
     * false or 0.
     */
    public RechargeConfigBean() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public long getExchangeEffectDate() {
        return exchangeEffectDate;
    }

    public void setExchangeEffectDate(long exchangeEffectDate) {
        this.exchangeEffectDate = exchangeEffectDate;
    }

    public long getExchangeDisableDate() {
        return exchangeDisableDate;
    }

    public void setExchangeDisableDate(long exchangeDisableDate) {
        this.exchangeDisableDate = exchangeDisableDate;
    }

    @Override
    public String toString() {
        return super.toString() + "RechargeConfigBean{" +
                "batchId='" + batchId + '\'' +
                ", phone='" + phone + '\'' +
                ", isUsed=" + isUsed +
                ", exchangeEffectDate=" + exchangeEffectDate +
                ", exchangeDisableDate=" + exchangeDisableDate +
                '}';
    }
}
