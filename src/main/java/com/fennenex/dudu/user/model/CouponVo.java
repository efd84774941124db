/*
 * Model of one coupon built from a server JSON object; parseToList turns a JSON array string into
 * a list of these. The constructor reads each field with opt* getters, so missing keys give "", 0
 * or null rather than throwing. Text fields are URL-decoded, and the style and category ID arrays
 * are copied into String arrays. Optional parts such as activities and amount_val are set only
 * when their keys are present. parseToList always returns a list and drops entries it cannot read.
 */
package com.fennenex.dudu.user.model;

import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.model.ActivityVo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponVo implements Serializable {

    private static final long serialVersionUID = -1184962671562932859L;
    /**
     * Only the no-arg constructor keeps this "" default; the JSON constructor overwrites it with
     * optString("_id"), which is also "" when the key is missing.
     */
    private String id = "";//'优惠券id';
    private String name;
    /**
     * Kept as the raw string from "amount"; the integer amount_val is a separate field.
     */
    private String amount;//'折扣率',
    private int status;//'优惠券状态',
    private long createAt; //'优惠券创建时间',
    private long overdue;//'过期时间',
    private String owner;//'所属者',
    private String user;//'用户openid',
    private int coupon_left;
    private String type;
    private String notes;//'优惠券说明',
    private String usedAt;//'使用时间点',
    private double couponPrice;
    private String overdueString;//'过期时间描述',
    private String srcDesc; //'优惠券说明',
    private String desc;
    /**
     * Both ID arrays stay null, not zero-length, when the JSON array is missing or empty, so
     * callers must check for null.
     */
    private String[] styleIds;//素材ID
    private String[] categoryIds; //分类ID
    /**
     * Stays null unless the JSON has an "activities" key.
     */
    private List<ActivityVo> activities;
    private int  amount_val; //'优惠券金额'

    /**
     * Leaves every field at its default, with id as "".
     */
    public CouponVo() {
    }

    public CouponVo(JSONObject json) {
        id = json.optString("_id");
        try {
            // Text fields are URL-decoded as UTF-8. A malformed escape throws
            // IllegalArgumentException, which parseToList logs before skipping that coupon.
            name = URLDecoder.decode(json.optString("name"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        amount = json.optString("amount");
        // Gives 0 when "status" is missing or not a number.
        status = json.optInt("status", 0);
        // Read from "created_at"; 0 when missing.
        createAt = json.optLong("created_at", 0l) ;
        overdue = json.optLong("overdue", 0l);
        owner = json.optString("owner");
        user = json.optString("user");
        // Gives 0 when "coupon_left" is missing.
        coupon_left = json.optInt("coupon_left");
        type = json.optString("type");
        try {
            notes = URLDecoder.decode(json.optString("notes"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        usedAt = json.optString("used_at");
        // optDouble also parses numeric strings, so "12.5" gives 12.5. A missing or unparseable
        // value gives 0.
        couponPrice = json.optDouble("coupon_price", 0);
        overdueString =  json.optString("overdue_string");
        try {
            srcDesc = URLDecoder.decode(json.optString("src_desc"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            desc = URLDecoder.decode(json.optString("desc"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: ["a","b"] gives {"a","b"}, and [] leaves styleIds null. Non-string elements
        // pass through optString, so 7 becomes "7".
        JSONArray styles = json.optJSONArray("style_ids");
        if(styles != null && styles.length()>0){
            styleIds = new String[styles.length()];
            for (int i = 0; i < styles.length(); i++) {
                styleIds[i] = styles.optString(i);
            }
        }
        // The styles variable is reused to read category_ids in the same way.
        styles = json.optJSONArray("category_ids");
        if(styles != null && styles.length()>0){
            categoryIds = new String[styles.length()];
            for (int i = 0; i < styles.length(); i++) {
                categoryIds[i] = styles.optString(i);
            }
        }
        // The has() check keeps activities null when the key is missing, instead of passing a null
        // array to ActivityVo.
        if (json.has("activities")) {
            activities = ActivityVo.parseToObjList(json.optJSONArray("activities"));
        }
        // When the key is missing the field stays 0. When it is present but not numeric, optInt
        // also gives 0.
        if (json.has("amount_val")) {
            amount_val = json.optInt("amount_val");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getOverdue() {
        return overdue;
    }

    public void setOverdue(long overdue) {
        this.overdue = overdue;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUsedAt() {
        return usedAt;
    }

    public void setUsedAt(String usedAt) {
        this.usedAt = usedAt;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String[] getStyleIds() {
        return styleIds;
    }

    public void setStyleIds(String[] styleIds) {
        this.styleIds = styleIds;
    }

    public String[] getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getOverdueString() {
        return overdueString;
    }

    public void setOverdueString(String overdueString) {
        this.overdueString = overdueString;
    }

    public String getSrcDesc() {
        return srcDesc;
    }

    public void setSrcDesc(String srcDesc) {
        this.srcDesc = srcDesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<ActivityVo> getActivities() {
        return activities;
    }

    public int getAmount_val() {
        return amount_val;
    }

    public void setAmount_val(int amount_val) {
        this.amount_val = amount_val;
    }

    public void setActivities(List<ActivityVo> activities) {
        this.activities = activities;
    }

    public int getCoupon_left() {
        return coupon_left;
    }

    public void setCoupon_left(int coupon_left) {
        this.coupon_left = coupon_left;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 把Json解析成List<CouponVo>
     *
     * @param Json
     * @return
     */
    public static List<CouponVo> parseToList(String Json) {
        // The result is never null: empty input, text that is not a JSON array, or any outer
        // failure all return whatever was collected, often an empty list.
        List<CouponVo> vos = new ArrayList<CouponVo>();
        try {
            if (StringUtil.isEmpty(Json)) {
                return vos;
            }
            // Text that is not a JSON array throws JSONException here; the outer catch handles it
            // and an empty list is returned.
            JSONArray jsonArray = new JSONArray(Json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements that are not objects are skipped. Example:
                    // [{"_id":"1"},5,{"_id":"2"}] gives a list of two coupons.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        // A coupon whose constructor throws, for example on a malformed percent
                        // escape, is logged and left out while the rest are kept.
                        try {
                            vos.add(new CouponVo(jsonObject));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vos;
    }
}
