/*
 * Each banner view must carry its BannerInfo as its tag, and a click hands that object to the
 * activity to open.
 */
package com.fennenex.dudu.home;

import android.view.View;

import com.fennenex.dudu.model.BannerInfo;

/**
 * 点横幅：打开它的目标（BannerInfo 在 tag 里）
 */
class BannerClickListener implements View.OnClickListener {

    final AtyJingXuan activity;

    BannerClickListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openBannerTarget((BannerInfo) v.getTag());
    }
}
