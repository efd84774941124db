/*
 * Carries the outcome of a payment between Android components as a Parcelable: a result code from
 * the RESULT_* constants, the payment type, the raw JSON reply, the final amount and a message.
 * setPayResult is the only place that derives fields, storing the reply text and then copying
 * codeMsg and data.totalPrice into resultMsg and finalPay. The Parcel constructor and
 * writeToParcel move the five fields in the same order, and CREATOR rebuilds instances through the
 * private constructor.
 */
package com.fennenex.dudu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 支付结果
 */
public class PayResultBean implements Parcelable {
    //支付失败
    public static final int RESULT_FAIL = 0;
    //支付成功
    public static final int RESULT_SUCCESS = 1;
    //用户取消支付
    public static final int RESULT_CANCEL = 2;
    //余额不足
    public static final int RESULT_LESS_MONEY = 3;
    public static final int RESULT_NONE = 4;
    //金额发生变更
    public static final int RESULT_CHANGED = 5;
    //已经支付完成
    public static final int RESULT_PAYED = 6;
    /**
     * int 支付结果类型，取值见 RESULT_* 常量
     */
    private int resultType;
    /**
     * 支付的type类型
     */
    private int payType;
    /**
     * 需要保存支付结果的String格式的JSON对象
     */
    private String payResult;
    /**
     * Filled from data.totalPrice when setPayResult parses a reply that contains it; otherwise it
     * keeps 0 or a value set directly.
     */
    private float finalPay;
    /**
     * 支付结果返回的信息串
     */
    private String resultMsg;

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayResult() {
        return payResult;
    }

    /**
     * The raw string is stored before parsing, so it is kept even when the JSON is malformed. Any
     * parse failure is printed and swallowed, and every derived field from the failing step onward
     * stays unchanged.
     */
    public void setPayResult(String payResult) {
        this.payResult = payResult;
        try {
            // Example: {"codeMsg":"ok","data":{"totalPrice":120}} gives resultMsg "ok" and
            // finalPay 120.0. A reply without codeMsg throws at getString, so finalPay is not set
            // either.
            JSONObject json = new JSONObject(payResult);
            setResultMsg(json.getString("codeMsg"));
            // isNull is true both for a missing key and for an explicit null, so a reply with
            // "data":null leaves finalPay untouched.
            if (!json.isNull("data")){
                JSONObject data = json.getJSONObject("data");
                if (data.has("totalPrice")){
                    setFinalPay((float) data.getDouble("totalPrice"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getFinalPay() {
        return finalPay;
    }

    public void setFinalPay(float finalPay) {
        this.finalPay = finalPay;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resultType);
        dest.writeInt(this.payType);
        dest.writeString(this.payResult);
        dest.writeFloat(this.finalPay);
        dest.writeString(this.resultMsg);
    }

    /**
     * Assigns the stored fields directly instead of calling setPayResult, so the JSON is not
     * parsed again. The read order must match writeToParcel.
     */
    private PayResultBean(Parcel in) {
        this.resultType = in.readInt();
        this.payType = in.readInt();
        this.payResult = in.readString();
        this.finalPay = in.readFloat();
        this.resultMsg = in.readString();
    }

    public PayResultBean() {
    }

    public static final Parcelable.Creator<PayResultBean> CREATOR = new Parcelable.Creator<PayResultBean>() {
        @Override
        public PayResultBean createFromParcel(Parcel source) {
            return new PayResultBean(source);
        }

        @Override
        public PayResultBean[] newArray(int size) {
            return new PayResultBean[size];
        }
    };
}
