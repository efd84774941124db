/*
 * Each special's view must hold its BannerInfo as its tag, which goes to the same opener the
 * banners use.
 */
package com.fennenex.dudu.home;

import android.view.View;

import com.fennenex.dudu.model.BannerInfo;

/**
 * 点首页专题：打开它的目标（BannerInfo 在 tag 里）
 */
class SpecialClickListener implements View.OnClickListener {

    final AtyJingXuan activity;

    SpecialClickListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openBannerTarget((BannerInfo) v.getTag());
    }
}
