/*
 * Passes the page and page size the list supplies straight to loadStyles, without setting the
 * refreshing flag.
 */
package com.fennenex.dudu.home;

import com.fennenex.dudu.base.view.listview.pla.PXListView;

/**
 * 款式列表上拉到底：加载下一页
 */
class ListFooterOnPageListener implements PXListView.ILoadDataListener {

    final AtyJingXuan activity;

    ListFooterOnPageListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadData(int page, int pageSize, PXListView listview) {
        activity.loadStyles(page, pageSize, listview);
    }
}
