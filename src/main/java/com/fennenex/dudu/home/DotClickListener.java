/*
 * Each dot's tag must be an Integer page index, which is sent straight to the pager.
 */
package com.fennenex.dudu.home;

import android.view.View;

/**
 * 点横幅下的圆点：翻到对应页（页码在圆点的 tag 里），圆点由翻页监听更新
 */
class DotClickListener implements View.OnClickListener {

    final AtyJingXuan activity;

    DotClickListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bannerPager.setCurrentItem((Integer) v.getTag());
    }
}
