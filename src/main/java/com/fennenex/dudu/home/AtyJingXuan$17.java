/*
 * Reads the BannerVo stored as the clicked view's tag and passes it to the activity's banner click
 * handling.
 */
package com.fennenex.dudu.home;

import android.view.View;

import com.fennenex.dudu.styles.model.BannerVo;

class AtyJingXuan$17 implements View.OnClickListener {
    final AtyJingXuan activity;

    AtyJingXuan$17(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BannerVo vo = (BannerVo) v.getTag();
        activity.dealBannerViewClick(vo);
    }
}
