/*
 * Handles the delayed checks from the list touch listener on the UI thread, showing or hiding the
 * pinned tab row.
 */
package com.fennenex.dudu.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 列表头里的分类标签滚出（或到达）列表顶部时，显示顶部悬停的那一行，否则隐藏它
 */
class MessageHandler extends Handler {

    final AtyJingXuan activity;

    MessageHandler(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        boolean stick;
        // Tabs that are not shown count as scrolled away and make the pinned row visible.
        if (!activity.categoryTabs.isShown()) {
            stick = true;
        } else {
            activity.categoryTabs.getLocationOnScreen(activity.scrollStart);
            activity.listView.getLocationOnScreen(activity.scrollEnd);
            // Compares screen y positions: once the header tabs' top reaches the list's top, for
            // example both at y=300, the pinned row shows.
            stick = activity.scrollStart[1] <= activity.scrollEnd[1];
        }
        activity.staticCategoryTabs.setVisibility(stick ? View.VISIBLE : View.GONE);
    }
}
