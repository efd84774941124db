/*
 * Serializable holder for one appointment slot: raw date and time strings, a price, an hour value
 * and two string arrays that can also be read or written as lists. Getters reformat on read, so
 * the fields keep raw values and getResultDate returns date unconverted.
 */
package com.fennenex.dudu.order.Bean;

import com.fennenex.dudu.bean.PriceBean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AppointmentTimeBean implements Serializable {

    public static final String TAG_KEY = "AppointmentTimeBean";

    String[] data;
    String[] jpData;
    String date;
    String week;
    PriceBean priceBean;
    float hour;
    String time;

    public PriceBean getPriceBean() {
        return priceBean;
    }

    public void setPriceBean(PriceBean priceBean) {
        this.priceBean = priceBean;
    }

    public float getHour() {
        return hour;
    }

    public void setHour(float hour) {
        this.hour = hour;
    }

    public String getTime() {
        return time;
    }

    /**
     * Drops the last six characters and appends ":00", so "09:00-10:00" (11 chars) keeps "09:00"
     * and returns "09:00:00". A null time, or one of six or fewer characters, gives null.
     */
    public String getTrueTme() {
        if (time == null || time.length() <= 6) {
            return null;
        }
        return time.substring(0, time.length() - 6) + ":00";
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    /**
     * Parses date as yyyy-MM-dd and returns it as month and day. Null or unparseable input comes
     * back unchanged.
     */
    public String getDate() {

        if (date != null) {
            try {
                Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                return
                        new SimpleDateFormat("MM月dd日").format(d);
            } catch (ParseException e) {
                return date;
            }
        } else {
            return date;
        }
    }

    /**
     * Returns the text from index 11 up to the next '-' at or after that index. A time shorter
     * than 11 chars, or with no '-' there, makes substring throw StringIndexOutOfBoundsException.
     */
    public String getStartTime() {
        if (time == null) {
            return time;
        }
        return time.substring(11, time.indexOf("-", 11));
    }

    public String getResultDate() {
        return date;
    }

    /**
     * A null or empty array gives null. The list is backed by data, so set writes through and its
     * size is fixed.
     */
    public List<String> getList() {
        if (data == null || data.length == 0) {
            return null;
        }
        return Arrays.asList(data);
    }

    /**
     * Stores an empty list as null, so hasData reports false.
     */
    public void setList(List<String> data) {
        if (data == null || data.size() == 0) {
            this.data = null;
            return;
        }
        this.data = data.toArray(new String[data.size()]);
    }

    public void setJPData(String[] data) {
        this.jpData = data;
    }

    public String[] getJPData() {
        return jpData;
    }

    /**
     * Unlike getList, an empty jpData yields an empty list rather than null.
     */
    public List<String> getJPList() {
        if (jpData == null) {
            return null;
        }
        return Arrays.asList(jpData);
    }


    public void setJPList(List<String> data) {
        if (data == null || data.size() == 0) {
            this.jpData = null;
            return;
        }
        this.jpData = data.toArray(new String[data.size()]);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean hasData() {
        return data != null && data.length > 0;
    }


    @Override
    public String toString() {
        return "AppointmentTimeBean{" +
                "data=" + Arrays.toString(data) +
                ", jpData=" + Arrays.toString(jpData) +
                ", date='" + date + '\'' +
                ", week='" + week + '\'' +
                ", priceBean=" + priceBean +
                ", hour=" + hour +
                ", time='" + time + '\'' +
                '}';
    }
}
