/*
 * Records the city of one saved address from the lookup response onto its AddressVo.
 * AddressItemClickListener later compares that city code with the current city to decide whether
 * to ask about switching.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Context;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.model.AddressVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个地址的城市查询结果：记到该地址上（cityName / cityCode），选择时据此判断是否需要切换城市
 */
class AddressCheckCallback implements HttpTask.Callback {

    final AtyChoseAddress activity;
    private final Context context;
    private final AddressVo addressVo;

    AddressCheckCallback(AtyChoseAddress activity, Context context, AddressVo addressVo) {
        this.activity = activity;
        this.context = context;
        this.addressVo = addressVo;
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // optString stores an empty string for a missing key. An empty city code is treated by
            // AddressItemClickListener as the current city.
            addressVo.setCityName(json.optString("cityName"));
            addressVo.setCityCode(json.optString("cityCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure the address keeps whatever city fields it already had.
     */
    @Override
    public void onFailure(int statusCode, String message) {
        // 查不到城市时按当前城市处理，选择后直接返回
    }
}
