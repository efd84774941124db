/*
 * Boolean variant of AdditionalInfoBean: the isSelect flag becomes 1 or 0 through getVaule, and
 * both param builders read that, so order and description maps carry the number rather than the
 * boolean.
 */
package com.fennenex.dudu.order.Bean;

import com.fennenex.dudu.order.modle.MyParamMap;

import java.util.Map;

public class AdditionalInfoYNBean extends AdditionalInfoBean {

    private boolean isSelect;

    public Map getOrderParam() {
        MyParamMap mpm = new MyParamMap();
        // Keyed by the inherited key field.
        mpm.put(key, getVaule());
        return mpm;
    }

    public Map getDescParam() {
        MyParamMap mpm = new MyParamMap();
        mpm.put("1", "" + getVaule());
        return mpm;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public Object getVaule() {
        return isSelect ? 1 : 0;
    }
}
