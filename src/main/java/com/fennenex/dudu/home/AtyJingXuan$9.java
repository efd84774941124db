/*
 * Passes the BannerVo held in the clicked view's tag to the activity's banner click handling.
 */
package com.fennenex.dudu.home;

import android.view.View;

import com.fennenex.dudu.styles.model.BannerVo;

class AtyJingXuan$9 implements View.OnClickListener {
    final AtyJingXuan activity;

    AtyJingXuan$9(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BannerVo vo = (BannerVo) v.getTag();
        activity.dealBannerViewClick(vo);
    }
}
