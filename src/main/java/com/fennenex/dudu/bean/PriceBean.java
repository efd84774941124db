/*
 * Holds one price option as text fields plus a numeric cycPrice that is added on top of price, and
 * formats the option for display. getPrice and the noted branch of toString(int) both compute
 * cycPrice plus the parsed price, so price must be numeric text when they run. getGoldprice falls
 * back to price when no gold price is set.
 */
package com.fennenex.dudu.bean;

import com.fennenex.android.lib.commons.StringUtils;

import java.io.Serializable;

/**
 * 价格信息
 */
public class PriceBean implements Serializable {

    public static final String TAG_KEY = "PriceBean";

    private double cycPrice;
    private String goldprice;
    private String price;
    private String hour;
    private String priceNote;

    public String getPriceNote() {
        return priceNote;
    }

    public void setPriceNote(String priceNote) {
        this.priceNote = priceNote;
    }

    public double getCycPrice() {
        return cycPrice;
    }

    public void setCycPrice(double cycPrice) {
        this.cycPrice = cycPrice;
    }

    /**
     * Returns null for an empty hour. A one-character value such as "3" is rewritten to "3.0" and
     * stored back into the field, so toString(int) shows "3.0" only after getHour has run.
     */
    public String getHour() {
        if (StringUtils.isEmpty(hour))
            return null;
        if(hour.length() == 1)
            hour = hour+".0";
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getGoldprice() {
        return StringUtils.isEmpty(goldprice) ? price : goldprice;
    }

    public void setGoldprice(String goldprice) {
        this.goldprice = goldprice;
    }

    /**
     * Returns the sum as text: cycPrice 20.0 with price "80" gives "100.0". A null or non-numeric
     * price makes Double.parseDouble throw.
     */
    public String getPrice() {
        return cycPrice+Double.parseDouble(price)+"";
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The type argument is not read. Without a note the raw price text is shown; with one, the sum
     * with cycPrice is shown and the note follows in parentheses, e.g. "2小时 100.0元(note)".
     */
    public String toString(int type) {
        if(StringUtils.isEmptyNull(priceNote))
            return hour + "小时 " + price + "元";
        else
            return hour +"小时 "+(cycPrice+Double.parseDouble(price))+"元("+priceNote+")";
    }

    @Override
    public String toString() {
        return "PriceBean{" +
                "goldprice='" + goldprice + '\'' +
                ", price='" + price + '\'' +
                ", hour='" + hour + '\'' +
                '}';
    }
}
