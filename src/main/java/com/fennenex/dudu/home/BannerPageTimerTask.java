/*
 * Runs on the Timer thread and only posts message 0 to uiHandler, so the page change happens on
 * the UI thread.
 */
package com.fennenex.dudu.home;

import java.util.TimerTask;

/**
 * 翻页后重新计时的轮播任务：在计时线程上运行，只向 uiHandler 发消息翻页
 */
class BannerPageTimerTask extends TimerTask {

    final AtyJingXuan activity;

    BannerPageTimerTask(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessage(0);
    }
}
