/*
 * Carries a CouponBean together with an int stored as mangerHashCode; the constructor sets only
 * these two fields.
 */
package com.fennenex.dudu.manager;

import com.fennenex.dudu.bean.CouponBean;

public class SelectCouponEvent {

    /**
     * Not set by the constructor, so it reads 0 until setCode is called.
     */
    private int  code;
    private CouponBean couponBean;
    private int mangerHashCode;

    public SelectCouponEvent(int mangerHashCode, CouponBean couponBean){
        this.couponBean = couponBean;
        this.mangerHashCode = mangerHashCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CouponBean getCouponBean() {
        return couponBean;
    }

    public void setCouponBean(CouponBean couponBean) {
        this.couponBean = couponBean;
    }

    public int getMangerHashCode() {
        return mangerHashCode;
    }

    public void setMangerHashCode(int mangerHashCode) {
        this.mangerHashCode = mangerHashCode;
    }
}
