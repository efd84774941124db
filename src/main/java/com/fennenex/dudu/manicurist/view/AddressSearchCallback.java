/*
 * Fills the address-search page with the results of a place search. It reads the "results" array
 * of the response and keeps only places that have a name, an address and both coordinates. Each
 * search replaces the whole list.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Context;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.listview.slideview.AddressItem;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.model.AddressVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地点检索结果：名称和地址（以 | 连接）及经纬度都有的地点才列出，每次搜索替换整个列表
 */
class AddressSearchCallback implements HttpTask.Callback {

    final AtySearchAddress activity;
    private final Context context;

    AddressSearchCallback(AtySearchAddress activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(String body) {
        // Cleared before parsing, so a body that fails to parse shows an empty list instead of the
        // previous results.
        activity.addressList.clear();
        try {
            JSONArray results = new JSONObject(body).optJSONArray("results");
            // A missing "results" array ends the loop at once, leaving the list empty.
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject json = results.optJSONObject(i);
                if (json == null || json.optJSONObject("location") == null) continue;
                JSONObject location = json.optJSONObject("location");
                // optString returns "" for missing keys, so a missing field fails the isEmpty
                // check just as an empty one does.
                if (StringUtils.isEmpty(json.optString("name")) || StringUtils.isEmpty(json.optString("address")))
                    continue;
                if (StringUtils.isEmpty(location.optString("lat")) || StringUtils.isEmpty(location.optString("lng")))
                    continue;
                AddressVo vo = new AddressVo();
                // The name and address are joined with "|": name "A" and address "B" give the
                // detail "A|B".
                vo.setDetail(json.optString("name") + "|" + json.optString("address"));
                vo.setLatitude(location.optString("lat"));
                vo.setLongitude(location.optString("lng"));
                activity.addressList.add(new AddressItem(vo));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        ToastUtils.show(context, message);
    }
}
