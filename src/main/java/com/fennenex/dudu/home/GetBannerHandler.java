/*
 * On success the activity rebuilds the banner from stored data. Failure is ignored and leaves the
 * current banner as it is.
 */
package com.fennenex.dudu.home;

import android.content.Context;

import com.fennenex.common.http.HttpTask;

/**
 * 横幅已存入 CityStore：重建首页横幅
 */
class GetBannerHandler implements HttpTask.Callback {

    final AtyJingXuan activity;
    private final Context context;

    GetBannerHandler(AtyJingXuan activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(String body) {
        activity.reloadBanner();
    }

    @Override
    public void onFailure(int statusCode, String message) {
    }
}
