/*
 * Sets the activity's refreshing flag before calling loadStyles, so the load counts as forced. The
 * styles response handler clears the flag on success.
 */
package com.fennenex.dudu.home;

import com.fennenex.dudu.base.view.listview.pla.PXListView;

/**
 * 款式列表下拉刷新：强制刷新，从第一页重新加载
 */
class ListHeaderOnPageListener implements PXListView.ILoadDataListener {

    final AtyJingXuan activity;

    ListHeaderOnPageListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadData(int page, int pageSize, PXListView listview) {
        activity.refreshing = true;
        activity.loadStyles(page, pageSize, listview);
    }
}
