/*
 * Represents one time slot: its time key and the manicurists available then. The constructor
 * parses the manicurist list from JSON array text, sorts it nearest-first with
 * TimeSheetUnitManicuritUnitVoComparator and sets hasManicurits from the result. TimeSheetUnitVo
 * creates one slot for each key of a day's timelist.
 */
package com.fennenex.dudu.order.model;

import com.fennenex.dudu.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间单元
 */
public class TimeSheetTimeListUnitVo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 单元时间
     */
    private String unitTime;
    /**
     * 是否有美甲师
     */
    private boolean hasManicurits;
    /**
     * 美甲师时间单元列表
     */
    private ArrayList<TimeSheeetUnitManicuritUnitVo> manicuritUnitList;

    public String getUnitTime() {
        return unitTime;
    }

    public void setUnitTime(String unitTime) {
        this.unitTime = unitTime;
    }

    public ArrayList<TimeSheeetUnitManicuritUnitVo> getManicuritUnitList() {
        return manicuritUnitList;
    }

    public void setManicuritUnitList(ArrayList<TimeSheeetUnitManicuritUnitVo> manicuritUnitList) {
        this.manicuritUnitList = manicuritUnitList;
    }

    /**
     * 是否有美甲师数据
     */
    public boolean isHasManicurits() {
        return hasManicurits;
    }


    /**
     * 构造------服务端数据
     *
     * @param unitTime ---单元时间
     * @param manicuristsJson ---美甲师列表(JSON数组)
     */
    public TimeSheetTimeListUnitVo(String unitTime, String manicuristsJson) {

        this.unitTime = unitTime;

        // A null or empty manicuristsJson leaves manicuritUnitList null and hasManicurits false.
        if (!StringUtil.isEmpty(manicuristsJson)) {

            try {
                // Malformed JSON throws here, before the list is created. After the stack trace is
                // printed, the list stays null and hasManicurits stays false.
                JSONArray jsonArr = new JSONArray(manicuristsJson);

                if (jsonArr.length() > 0) {

                    // An array whose entries are all non-objects still produces a list, but an
                    // empty one, so hasManicurits stays false.
                    manicuritUnitList = new ArrayList<TimeSheeetUnitManicuritUnitVo>();

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject json = jsonArr.optJSONObject(i);
                        if (json != null) {
                            TimeSheeetUnitManicuritUnitVo manicuritUnit = new TimeSheeetUnitManicuritUnitVo(json);
                            manicuritUnitList.add(manicuritUnit);
                        }
                    }

                    // The list is sorted by ascending distance, so distances 3.2, 0.8 and 1.5 come
                    // out as 0.8, 1.5, 3.2. A NaN distance sorts last under Double.compare.
                    Collections.sort(manicuritUnitList, TimeSheetUnitManicuritUnitVoComparator.getInstance(TimeSheetUnitManicuritUnitVoComparator.SORT_BY_DISTANCE));



                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // hasManicurits becomes true only when at least one manicurist entry was parsed.
        if (manicuritUnitList != null && manicuritUnitList.size() > 0) {
            hasManicurits = true;
        }

    }
}
