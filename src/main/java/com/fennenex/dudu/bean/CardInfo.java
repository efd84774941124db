/*
 * Holds one card's prices and display texts, filled from a JSON string by parseJson. Optional
 * top-level keys are copied only when present, and then a required nested "cardinfo" object
 * supplies the account id, the name and the sell, par and balance prices. Any failure is caught
 * and printed, so a bad payload leaves whatever fields were already set. batchId and the two
 * exchange dates are never touched by parseJson and are set only through their setters.
 */
package com.fennenex.dudu.bean;

import org.json.JSONObject;

/**
 * 会员卡
 */
public class CardInfo {

    private float needPay;
    private float stillneedpay;
    private String cardName;
    private long exchangeEffectDate;
    private long exchangeDisableDate;
    private long accountId;
    private float sellPrice;
    private float parPrice;

    private String cardrightdesc;
    private String cardleftdesc;
    private float vipcardparprice;
    private float couponparprice;
    private int cannotusetag;
    private float discount;
    private int canNotChangeCard;
    private float discountprice;
    private float balancePrice;


    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setSellPrice(float sellPrice) {
        this.sellPrice = sellPrice;
    }
    public void setParPrice(float parPrice) {
        this.parPrice = parPrice;
    }

    public String getCardName() {
        return cardName;
    }

    public long getAccountId() {
        return accountId;
    }

    public float getSellPrice() {
        return sellPrice;
    }

    public float getParPrice() {
        return parPrice;
    }

    private String batchId;

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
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

    public float getNeedPay() {
        return needPay;
    }

    public void setNeedPay(float needPay) {
        this.needPay = needPay;
    }

    public float getStillneedpay() {
        return stillneedpay;
    }

    public void setStillneedpay(float stillneedpay) {
        this.stillneedpay = stillneedpay;
    }

    public String getCardrightdesc() {
        return cardrightdesc;
    }

    public void setCardrightdesc(String cardrightdesc) {
        this.cardrightdesc = cardrightdesc;
    }

    public String getCardleftdesc() {
        return cardleftdesc;
    }

    public void setCardleftdesc(String cardleftdesc) {
        this.cardleftdesc = cardleftdesc;
    }

    public float getVipcardparprice() {
        return vipcardparprice;
    }

    public void setVipcardparprice(float vipcardparprice) {
        this.vipcardparprice = vipcardparprice;
    }

    public float getCouponparprice() {
        return couponparprice;
    }

    public void setCouponparprice(float couponparprice) {
        this.couponparprice = couponparprice;
    }


    public int getCannotusetag() {
        return cannotusetag;
    }

    public void setCannotusetag(int cannotusetag) {
        this.cannotusetag = cannotusetag;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getCanNotChangeCard() {
        return canNotChangeCard;
    }

    public void setCanNotChangeCard(int canNotChangeCard) {
        this.canNotChangeCard = canNotChangeCard;
    }

    public float getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(float discountprice) {
        this.discountprice = discountprice;
    }

    public float getBalancePrice() {
        return balancePrice;
    }

    public void setBalancePrice(float balancePrice) {
        this.balancePrice = balancePrice;
    }


    /**
     * 解析卡
     */
    public void parseJson(String json) {
        // The JSON keys are lowercase while the fields are camelCase; e.g. "needpay" feeds
        // needPay, while "stillneedpay" feeds stillneedpay.
        try {

            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("needpay")) {
                // getDouble also accepts a numeric string, and the result is narrowed to float;
                // e.g. 19.99 is stored as the nearest float, about 19.9899998.
                setNeedPay((float) jsonObject.getDouble("needpay"));
            }
            if (jsonObject.has("stillneedpay")) {
                setStillneedpay((float) jsonObject.getDouble("stillneedpay"));
            }

            if (jsonObject.has("cardrightdesc")) {
                setCardrightdesc(jsonObject.getString("cardrightdesc"));
            }
            if (jsonObject.has("cardleftdesc")) {
                setCardleftdesc(jsonObject.getString("cardleftdesc"));
            }
            if (jsonObject.has("vipcardparprice")) {
                setVipcardparprice((float) jsonObject.getDouble("vipcardparprice"));
            }
            if (jsonObject.has("couponparprice")) {
                setCouponparprice((float) jsonObject.getDouble("couponparprice"));
            }

            // getInt truncates a fractional number, so 1.7 reads as 1.
            if (jsonObject.has("cannotusetag")) {
                setCannotusetag(jsonObject.getInt("cannotusetag"));
            }
            if (jsonObject.has("discount")) {
                setDiscount((float) jsonObject.getDouble("discount"));
            }
            if (jsonObject.has("canNotChangeCard")) {
                setCanNotChangeCard(jsonObject.getInt("canNotChangeCard"));
            }
            if (jsonObject.has("discountprice")) {
                setDiscountprice((float) jsonObject.getDouble("discountprice"));
            }

            // Runs after all the optional keys, so they are kept even if "cardinfo" is absent.
            // From here on a missing key aborts the rest; e.g. without "parPrice", parPrice and
            // balancePrice stay unset while accountId, cardName and sellPrice are already stored.
            jsonObject = jsonObject.getJSONObject("cardinfo");
            // Read as an int and widened into the long field.
            setAccountId(jsonObject.getInt("accountId"));
            setCardName(jsonObject.getString("cardName"));
            setSellPrice((float) jsonObject.getDouble("sellPrice"));
            setParPrice((float) jsonObject.getDouble("parPrice"));
            setBalancePrice((float) jsonObject.getDouble("balancePrice"));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Prints only the name, the account id and the two prices; the other fields do not appear.
        return "CardInfo{" +
                "cardName='" + cardName + '\'' +
                ", accountId=" + accountId +
                ", sellPrice=" + sellPrice +
                ", parPrice=" + parPrice +
                '}';
    }
}
