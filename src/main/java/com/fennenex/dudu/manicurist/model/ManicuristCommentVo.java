/*
 * Holds one page of a manicurist's review data parsed from a JSON response. The paging fields come
 * from the top level of the object, while the star summary, the positive, moderate and negative
 * counts and the comment list come from a nested "data" object. The constructor does all the
 * parsing, and the setters only replace single fields afterwards.
 */
package com.fennenex.dudu.manicurist.model;

import com.fennenex.dudu.order.model.VoOrderEvaluate;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：美甲师(单一)的5星点评信息
 **/
public class ManicuristCommentVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int page;
    private int pageNum;
    private int perPage;
    /**
     * The total and the three counts start at zero; when "data" is present, optInt overwrites each
     * of them, again with zero for any key that is missing.
     */
    private int overallAmount = 0;
    private int overallAmountPositive = 0;
    private int overallAmountModerate = 0;
    private int overallAmountNegative = 0;
    private int overallStars;
    private ArrayList<VoOrderEvaluate> evaluateList;

    /**
     * optInt yields 0 for missing keys. If "data" is absent or not an object, every count and
     * overallStars stay 0 and evaluateList stays null.
     */
    public ManicuristCommentVo(JSONObject json) {
        this.page = json.optInt("page");
        this.pageNum = json.optInt("page_num");
        this.perPage = json.optInt("per_page");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            this.overallStars = data.optInt("stars");
            this.overallAmount = data.optInt("amounts");
            this.overallAmountPositive = data.optInt("goodAmounts");
            this.overallAmountModerate = data.optInt("normalAmounts");
            this.overallAmountNegative = data.optInt("badAmounts");
            JSONArray comments = data.optJSONArray("comments");
            // The list is created only when the array has at least one entry, so a missing or
            // empty "comments" leaves evaluateList null rather than empty.
            if (comments != null && comments.length() > 0) {
                evaluateList = new ArrayList<VoOrderEvaluate>();
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject obj = comments.optJSONObject(i);
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array; an array of three entries where one is a plain string yields two
                    // items.
                    if (obj != null) {
                        VoOrderEvaluate item = new VoOrderEvaluate(obj);
                        evaluateList.add(item);
                    }
                }
            }
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public ArrayList<VoOrderEvaluate> getEvaluateList() {
        return evaluateList;
    }

    public void setEvaluateList(ArrayList<VoOrderEvaluate> evaluateList) {
        this.evaluateList = evaluateList;
    }

    public int getOverallStars() {
        return overallStars;
    }

    public void setOverallStars(int overallStars) {
        this.overallStars = overallStars;
    }

    public int getOverallAmount() {
        return overallAmount;
    }

    public void setOverallAmount(int overallAmount) {
        this.overallAmount = overallAmount;
    }

    public int getOverallAmountPositive() {
        return overallAmountPositive;
    }

    public void setOverallAmountPositive(int overallAmountPositive) {
        this.overallAmountPositive = overallAmountPositive;
    }

    public int getOverallAmountModerate() {
        return overallAmountModerate;
    }

    public void setOverallAmountModerate(int overallAmountModerate) {
        this.overallAmountModerate = overallAmountModerate;
    }

    public int getOverallAmountNegative() {
        return overallAmountNegative;
    }

    public void setOverallAmountNegative(int overallAmountNegative) {
        this.overallAmountNegative = overallAmountNegative;
    }
}
