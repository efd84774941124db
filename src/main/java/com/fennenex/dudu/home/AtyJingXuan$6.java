/*
 * On every scroll callback, schedules message 1 carrying the list view on the activity's tab
 * handler after 5 ms.
 */
package com.fennenex.dudu.home;

import com.fennenex.dudu.base.view.listview.pla.PXListView;
import com.fennenex.dudu.base.view.listview.pla.internal.PLA_AbsListView;

class AtyJingXuan$6 implements PXListView.IScrollListener {
    final AtyJingXuan activity;

    AtyJingXuan$6(AtyJingXuan activity) {
        this.activity = activity;
    }

    /**
     * Scroll state changes are ignored; only onScroll schedules work.
     */
    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        activity.mTabHandler.sendMessageDelayed(activity.mTabHandler.obtainMessage(1, activity.mListView), 5);
    }
}
