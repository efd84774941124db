/*
 * Handles the list of saved addresses for the address-picker page. It rebuilds the page's address
 * list from the JSON array, refreshes the adapter and then asks the page to look up each address's
 * city.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Context;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.base.view.listview.slideview.AddressItem;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.model.AddressVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已保存地址的结果：填充列表，再逐个查询地址所在城市
 */
class AddressCallback implements HttpTask.Callback {

    final AtyChoseAddress activity;
    private final Context context;

    AddressCallback(AtyChoseAddress activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONArray array = new JSONArray(body);
            // The old list is cleared before parsing, so a body that fails to parse leaves the
            // list empty or holding only the entries read before the error.
            activity.addressList.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    // Array elements that are not JSON objects are skipped.
                    activity.addressList.add(new AddressItem(new AddressVo(json)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.addressAdapter.notifyDataSetChanged();
        // This runs after the adapter refresh even when parsing failed, so the city lookups always
        // see the current list.
        activity.loadAllAddresses();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        ToastUtils.show(context, message);
    }
}
