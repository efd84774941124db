/*
 * Models one day of the booking timetable: its date, a URL-decoded title and subtitle, and a list
 * of time slots. The constructor turns each key of the "timelist" object into a
 * TimeSheetTimeListUnitVo, passing the key as the slot time and its value as the manicurist array
 * text. It then sorts the slots by time.
 */
package com.fennenex.dudu.order.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public class TimeSheetUnitVo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 服务端下传
     */
    private String date;
    /**
     * 标题
     */
    private String title;
    /**
     * 服务下传
     */
    private String subtitle;

    private ArrayList<TimeSheetTimeListUnitVo> timeListUnits;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ArrayList<TimeSheetTimeListUnitVo> getTimeListUnits() {
        return timeListUnits;
    }

    public void setTimeListUnits(ArrayList<TimeSheetTimeListUnitVo> timeListUnits) {
        this.timeListUnits = timeListUnits;
    }

    /**
     * 时间单元  构造
     *
     * @param json --服务端数据
     */
    public TimeSheetUnitVo(JSONObject json) {

        date = json.optString("date");

        try {
            // For both title and subtitle, a decoding failure prints the exception and leaves the
            // field null. Decoding also turns "+" into a space.
            title = (URLDecoder.decode(json.optString("title"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            subtitle = URLDecoder.decode(json.optString("subtitle"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject timeListUnitsObj = json.optJSONObject("timelist");
        // When "timelist" is absent, timeListUnits stays null rather than becoming an empty list.
        if (timeListUnitsObj != null) {
            timeListUnits = new ArrayList<TimeSheetTimeListUnitVo>();
            Iterator<?> it = timeListUnitsObj.keys();

            while (it.hasNext()) {
                String keyTime = it.next().toString();
                // optString turns the array value into its JSON text, which the slot constructor
                // parses again.
                TimeSheetTimeListUnitVo timeListUnit = new TimeSheetTimeListUnitVo(keyTime,
                        timeListUnitsObj.optString(keyTime));

                timeListUnits.add(timeListUnit);
            }


            // JSONObject does not guarantee key order, so the slots are sorted by their time
            // string after they are collected.
            Collections.sort(timeListUnits, TimeSheetTimeListUnitComparator.getInstance(TimeSheetTimeListUnitComparator.SORT_BY_UNIT_TIME));
        }
    }
}
