/*
 * Parses the specials array from the home response, stores it as the activity's intro items and
 * shows it in the list header. showIntroduceIfNeeded runs even when parsing fails, and then sees
 * the earlier intro items. Request failures do nothing.
 */
package com.fennenex.dudu.home;

import android.content.Context;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.model.BannerInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 首页专题：显示在列表头，同时作为首次引导页的内容，然后按需显示引导页
 */
class LoadHomeHandler implements HttpTask.Callback {

    final AtyJingXuan activity;
    private final Context context;

    LoadHomeHandler(AtyJingXuan activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(String body) {
        try {
            // A body that is not valid JSON throws here and skips both assignments below.
            List<BannerInfo> specials = BannerInfo.parseList(new JSONObject(body).optJSONArray("specials"));
            activity.introItems = specials;
            activity.showSpecials(specials);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.showIntroduceIfNeeded();
    }

    @Override
    public void onFailure(int statusCode, String message) {
    }
}
