/*
 * Advances the banner one page per message and wraps around. Example: with 3 banners at position
 * 2, (2+1)%3 gives page 0. With one banner or none, nothing happens.
 */
package com.fennenex.dudu.home;

import android.os.Handler;
import android.os.Message;

/**
 * 横幅轮播：翻到下一页，最后一页之后回到第一页
 */
class UiHandler extends Handler {

    final AtyJingXuan activity;

    UiHandler(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.bannerCount > 1) {
            activity.bannerPager.setCurrentItem((activity.bannerPosition + 1) % activity.bannerCount);
        }
    }
}
