/*
 * Pairs a manicurist id with a distance, read from one JSON object by the constructor.
 * TimeSheetTimeListUnitVo builds a list of these for each time slot and sorts it by distance.
 */
package com.fennenex.dudu.order.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TimeSheeetUnitManicuritUnitVo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 美甲师id
     */
    private String mid;
    /**
     * 距离
     */
    private double distance;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public TimeSheeetUnitManicuritUnitVo(JSONObject json) {

        mid = json.optString("mid");
        // optDouble returns NaN when "distance" is missing or not numeric.
        distance = json.optDouble("distance");
    }

}
