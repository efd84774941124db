/*
 * Keeps no coupon state: the constructor ignores its Context, getComponentData and toMap both
 * return null, and setComponentData discards its argument.
 */
package com.fennenex.dudu.order.Component;

import android.content.Context;

import com.fennenex.dudu.bean.CouponBean;
import com.fennenex.dudu.order.modle.ComponentInterface;
import com.fennenex.dudu.order.modle.MyParamMap;
import com.fennenex.dudu.order.modle.ToMapInterface;

public class CouponComponent implements ComponentInterface<CouponBean>, ToMapInterface<MyParamMap> {

    public CouponComponent(Context context) {

    }

    public CouponBean getComponentData() {
        return null;
    }

    @Override
    public void setComponentData(CouponBean orderData) {

    }

    @Override
    public MyParamMap toMap() {
        return null;
    }
}
