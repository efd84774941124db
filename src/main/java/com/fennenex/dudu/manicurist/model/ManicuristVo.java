/*
 * Models one manicurist as read from a JSON object, with static helpers that build lists of them
 * and one that copies fields from a TimeSheetManicuritVo. The JSON constructor URL-decodes the
 * name, skills and tags as UTF-8 and reads the other values as plain strings, numbers or booleans.
 * The two list parsers differ only in their input: one takes raw text and one takes an already
 * parsed array, and both skip entries that are not objects. The checked flag is never read from
 * JSON and changes only through its setter.
 */
package com.fennenex.dudu.manicurist.model;

import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.order.model.TimeSheetManicuritVo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManicuristVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String mName;
    private String mProfileImage;
    private String mYears;
    private String mOrdersAmount;
    private String mCity;
    private String mGrade;
    private String mOnTime;
    private String mLevel;
    private String mAttitude;
    /**
     * -1 survives only with the no-argument constructor; the JSON constructor overwrites it with
     * optDouble, which gives NaN when "distance" is missing or not numeric.
     */
    private double mDistance = -1;
    /**
     * Stays null when the JSON array is missing or empty; otherwise the array has one slot per
     * entry, and a slot stays null if decoding that entry throws.
     */
    private String[] mSkillSet;
    private String[] mTags;
    /**
     * Defaults to false here, but the JSON constructor treats a missing key as true, so the two
     * construction paths disagree when nothing is known.
     */
    private boolean available;
    private String not_available_reason;//不在工作的原因
    private String self_description;//美甲师自我描述
    private boolean checked;//自定义属性，复选时该条目是否被选中
    private int comment_amount;//五星评论数量

    public ManicuristVo() {
    }

    public ManicuristVo(JSONObject obj) {
        try {
            // optString gives "" for a missing key, so the name decodes to an empty string; if the
            // text holds a malformed % escape, decode throws IllegalArgumentException and mName
            // stays null while parsing continues.
            mName = URLDecoder.decode(obj.optString("username"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        mProfileImage = obj.optString("profileImage");
        mYears = obj.optString("years");
        mOrdersAmount = obj.optString("orders_amount");
        mCity = obj.optString("city");
        JSONArray skillSet = obj.optJSONArray("skillSet");
        if (skillSet != null && skillSet.length() > 0) {
            mSkillSet = new String[skillSet.length()];
            for (int i = 0; i < skillSet.length(); i++) {
                try {
                    // A failed decode only affects this slot; the remaining entries are still
                    // decoded.
                    mSkillSet[i] = URLDecoder.decode(skillSet.optString(i), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONArray tags = obj.optJSONArray("tags");
        if (tags != null && tags.length() > 0) {
            mTags = new String[tags.length()];
            for (int i = 0; i < tags.length(); i++) {
                try {
                    // Tags follow the same rule as skills: null for a missing or empty array, and
                    // a null slot for each entry that fails to decode.
                    mTags[i] = URLDecoder.decode(tags.optString(i), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        mGrade = obj.optString("grade");
        mOnTime = obj.optString("ontime");
        mLevel = obj.optString("level");
        mAttitude = obj.optString("attitude");
        // optDouble returns NaN rather than -1 for a missing value, so callers checking for -1
        // will not see that case here.
        mDistance = obj.optDouble("distance");
        setId(obj.optString("_id"));
        // Only an explicit false marks the manicurist unavailable; a missing key counts as
        // available.
        setAvailable(obj.optBoolean("available", true));
        setNot_available_reason(obj.optString("not_available_reason", ""));
        setSelf_description(obj.optString("self_description"));
        // A missing count reads as 0.
        setComment_amount(obj.optInt("comment_amount", 0));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmProfileImage() {
        return mProfileImage;
    }

    public void setmProfileImage(String mProfileImage) {
        this.mProfileImage = mProfileImage;
    }

    public String getmYears() {
        return mYears;
    }

    public void setmYears(String mYears) {
        this.mYears = mYears;
    }

    public String getmOrdersAmount() {
        return mOrdersAmount;
    }

    public void setmOrdersAmount(String mOrdersAmount) {
        this.mOrdersAmount = mOrdersAmount;
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public String[] getmSkillSet() {
        return mSkillSet;
    }

    public void setmSkillSet(String[] mSkillSet) {
        this.mSkillSet = mSkillSet;
    }

    public String getmGrade() {
        return mGrade;
    }

    public void setmGrade(String mGrade) {
        this.mGrade = mGrade;
    }

    public String getmOnTime() {
        return mOnTime;
    }

    public void setmOnTime(String mOnTime) {
        this.mOnTime = mOnTime;
    }

    public String getmLevel() {
        return mLevel;
    }

    public void setmLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public String getmAttitude() {
        return mAttitude;
    }

    public void setmAttitude(String mAttitude) {
        this.mAttitude = mAttitude;
    }

    public double getmDistance() {
        return mDistance;
    }

    public void setmDistance(double mDistance) {
        this.mDistance = mDistance;
    }

    public String[] getmTags() {
        return mTags;
    }

    public void setmTags(String[] mTags) {
        this.mTags = mTags;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getNot_available_reason() {
        return not_available_reason;
    }

    public void setNot_available_reason(String not_available_reason) {
        this.not_available_reason = not_available_reason;
    }

    public String getSelf_description() {
        return self_description;
    }

    public void setSelf_description(String self_description) {
        this.self_description = self_description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getComment_amount() {
        return comment_amount;
    }

    public void setComment_amount(int comment_amount) {
        this.comment_amount = comment_amount;
    }

    /**
     * Returns an empty list, never null, for empty input or text that is not a JSON array, because
     * the JSONException from the array constructor is swallowed before any item is added.
     */
    public static List<ManicuristVo> parseToManicuristList(String result) {
        List<ManicuristVo> items = new ArrayList<ManicuristVo>();
        if (!StringUtil.isEmpty(result)) {
            try {
                JSONArray manicurists = new JSONArray(result);
                if (manicurists.length() > 0) {
                    for (int j = 0; j < manicurists.length(); j++) {
                        JSONObject data = manicurists.optJSONObject(j);
                        if (data != null) {
                            items.add(new ManicuristVo(data));
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        return items;
    }

    /**
     * A null array gives an empty list. If building any element throws, the items added before it
     * are kept and the rest are dropped, since the catch ends the loop.
     */
    public static List<ManicuristVo> parseToManicuristList(JSONArray result) {
        List<ManicuristVo> items = new ArrayList<ManicuristVo>();
        if (result != null) {
            try {
                if (result.length() > 0) {
                    for (int j = 0; j < result.length(); j++) {
                        JSONObject data = result.optJSONObject(j);
                        if (data != null) {
                            items.add(new ManicuristVo(data));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return items;
    }

    /**
     * Builds a partial copy: city, skills, level, on-time, attitude, self-description and comment
     * count stay unset, and available stays false. Numeric values become text through string
     * concatenation, so an order count of 12 becomes "12".
     */
    public static ManicuristVo getModel(TimeSheetManicuritVo model) {
        ManicuristVo model1 = new ManicuristVo();
        model1.setmProfileImage(model.getProfileImage());
        model1.setId(model.getMid());
        model1.setmName(model.getUserName());
        model1.setmDistance(model.getDistance());
        model1.setmTags(model.getTags());
        model1.setmOrdersAmount(model.getOrderAmount() + "");
        model1.setmYears(model.getYears() + "");
        model1.setmGrade(model.getGrade()+"");
        return model1;
    }
}
