/*
 * Holds one member card read from a server JSON reply, and turns a JSON array of such replies into
 * a list. The balance, account id, name, par price and business code sit inside a nested
 * "cardinfo" object. Discount, amount due, select value, extra text and discount flag sit on the
 * outer object. The class is Serializable, so a bean can be handed whole between Android screens.
 * Parse failures are printed and swallowed, never thrown, so callers get an empty list, a null
 * bean or a partly filled bean instead.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表Item信息类
 *
 */
public class MemberCardBean implements Serializable {

    public static final long BUSINESS_JIAZHENG = 101;
    public static final long BUSINESS_LIREN = 102;
    private long accountId;
    private double parPrice;// 卡定价金额
    private double balancePrice;// 卡已充金额
    private double sellPrice;//卡销售金额
    private String cardName;// 卡名称
    private long commonBussiness;//卡适用业务
    private double needpay;// 本次待上方金额
    private double discount;// 优惠金额
    /**
     * This field and the next two are read from the outer JSON object, not from cardinfo, and each
     * stays null or 0 when its key is missing.
     */
    private String cardleftdesc;
    private int hasdiscounts;
    private int select;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public double getParPrice() {
        return parPrice;
    }

    public void setParPrice(double parPrice) {
        this.parPrice = parPrice;
    }

    public double getBalancePrice() {
        return balancePrice;
    }

    public void setBalancePrice(double balancePrice) {
        this.balancePrice = balancePrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public long getCommonBussiness() {
        return commonBussiness;
    }

    public void setCommonBussiness(long commonBussiness) {
        this.commonBussiness = commonBussiness;
    }

    public double getNeedpay() {
        return needpay;
    }

    public void setNeedpay(double needpay) {
        this.needpay = needpay;
    }

    public double getDiscount() {
        return discount;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getCardleftdesc() {
        return cardleftdesc;
    }

    public void setCardleftdesc(String cardleftdesc) {
        this.cardleftdesc = cardleftdesc;
    }

    public int getHasdiscounts() {
        return hasdiscounts;
    }

    public void setHasdiscounts(int hasdiscounts) {
        this.hasdiscounts = hasdiscounts;
    }

    /**
     * Builds one bean per element through createByJson(JSONObject) and keeps only non-null
     * results, so the returned list is never null. A null or empty array yields an empty list. A
     * JSONException ends the loop early: if element 2 of five is not an object, beans from
     * elements 0 and 1 are kept and the rest are dropped.
     */
    public static ArrayList<MemberCardBean> createByJson(JSONArray array) {
        ArrayList<MemberCardBean> beans = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return beans;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                MemberCardBean bean = createByJson(object);
                if (bean != null) {
                    beans.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Returns null for null input, or when "cardinfo" is missing, because getJSONObject throws
     * before the bean is created. Once the bean exists, a later required key that is missing or of
     * the wrong type stops parsing, and the bean comes back with only the earlier fields set. The
     * required keys are read in this order: balancePrice, accountId, cardName, parPrice,
     * commonBussiness. The five outer keys are checked with has first, so their absence never
     * throws.
     */
    public static MemberCardBean createByJson(JSONObject jo) {
        MemberCardBean bean = null;
        if (jo == null) {
            return null;
        }
        try {
            JSONObject data = jo.getJSONObject("cardinfo");
            bean = new MemberCardBean();
            bean.balancePrice = data.getDouble("balancePrice");
            bean.accountId = data.getLong("accountId");
            bean.cardName = data.getString("cardName");
            bean.parPrice = data.getDouble("parPrice");
            bean.commonBussiness = data.getLong("commonBussiness");
            if(jo.has("discount")){
                bean.discount = jo.getDouble("discount");
            }
            if(jo.has("needpay")){
                bean.needpay = jo.getDouble("needpay");
            }
            if(jo.has("select")){
                bean.select = jo.getInt("select");
            }
            if(jo.has("cardleftdesc")){
                bean.cardleftdesc = jo.getString("cardleftdesc");
            }
            if(jo.has("hasdiscounts")){
                bean.hasdiscounts = jo.getInt("hasdiscounts");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
