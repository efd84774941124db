/*
 * Count-based additional item whose inherited num selects a duration from shoeshinetime, a map
 * keyed by count strings. getDuration and getNumMax both read that map, and getOrderParam sends
 * count and duration with a fixed type of 2.
 */
package com.fennenex.dudu.order.Bean;

import com.fennenex.dudu.order.modle.MyParamMap;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShoesBean extends AdditionalInfoNumBean {

    public static final String TAG_KEY = "ShoesBean";

    public int flag;
    public String title;

    public LinkedHashMap<String, Float> shoeshinetime;

    /**
     * Zero marks numMax as not yet computed, so getNumMax derives it from the map keys.
     */
    public ShoesBean() {
        numMax = 0;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Looks up num as a string key. With {"1":0.5,"2":1.0} and num 2 it returns 1.0; with num 3 or
     * a null map it returns -1.
     */
    public float getDuration() {
        float result = -1;
        if (shoeshinetime != null) {
            Float temp = shoeshinetime.get(num + "");
            if (temp != null) {
                result = temp;
            }
        }
        return result;
    }

    public Map<String, Float> getShoeshinetime() {
        return shoeshinetime;
    }

    public void setShoeshinetime(LinkedHashMap<String, Float> shoeshinetime) {
        this.shoeshinetime = shoeshinetime;
    }


    /**
     * Takes the largest numeric key and caches it, so keys 1, 2 and 3 give 3. shoeshinetime must
     * be set first, and a non-numeric key throws NumberFormatException.
     */
    @Override
    public int getNumMax() {
        if (numMax == 0) {
            for (String shoeskey : shoeshinetime.keySet()) {
                int n = Integer.valueOf(shoeskey);
                numMax = Math.max(numMax, n);
            }
        }
        return numMax;
    }


    @Override
    public void setKey(String key) {
        super.setKey(key);
        if (shoeshinetime == null) {
        }

    }

    public Map getOrderParam() {
        MyParamMap mpm = new MyParamMap();
        mpm.put("shoeshinetype", 2);
        mpm.put("shoeshinecount", num);
        mpm.put("shoeshineduration", getDuration());
        return mpm;
    }

    /**
     * Description entry keyed "2" holds the count as text.
     */
    public Map getDescParam() {
        MyParamMap mpm = new MyParamMap();
        mpm.put("2", "" + num);
        return mpm;
    }

    @Override
    public String toString() {
        return "ShoesBean{" +
                "flag=" + flag +
                ", title='" + title + '\'' +
                ", shoeshinetime=" + shoeshinetime +
                "}" + super.toString();
    }
}
