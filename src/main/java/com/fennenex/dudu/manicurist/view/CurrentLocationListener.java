/*
 * Returns the device's current location as the chosen address on the address-picker page. It needs
 * both a located position and a located address text, and shows a toast when either is missing.
 */
package com.fennenex.dudu.manicurist.view;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.helper.LocationHelper;
import com.fennenex.dudu.model.AddressVo;

/**
 * 点当前位置：以定位得到的地址和经纬度作为所选地址返回；没有定位时提示
 */
class CurrentLocationListener implements View.OnClickListener {

    final AtyChoseAddress activity;

    CurrentLocationListener(AtyChoseAddress activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LatLng latLng = LocationHelper.getLatLng(activity);
        if (latLng == null || StringUtils.isEmpty(MyApplication.address)) {
            ToastUtils.show(activity, "未获取到定位信息");
            return;
        }
        AddressVo address = new AddressVo();
        address.setDetail(MyApplication.address);
        // The coordinates are turned into strings by concatenation because AddressVo stores
        // latitude and longitude as strings.
        address.setLatitude(latLng.latitude + "");
        address.setLongitude(latLng.longitude + "");
        // Only the city name is set. No city code is set, and returnSelectedAddress is called
        // directly, so this path never shows the city-mismatch dialog.
        address.setCityName(MyApplication.CITY_NAME_LOCATED);
        activity.returnSelectedAddress(address);
    }
}
