/*
 * Timer task that posts empty message 0 to uiHandler, so the banner advances on the UI thread.
 */
package com.fennenex.dudu.home;

import java.util.TimerTask;

/**
 * 在计时线程上运行，只向 uiHandler 发消息翻页
 */
class BannerTimerTask extends TimerTask {

    final AtyJingXuan activity;

    BannerTimerTask(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessage(0);
    }
}
