/*
 * Forwards each page request from the PXListView to the activity's loadData, passing the page
 * number, page size and requesting list unchanged.
 */
package com.fennenex.dudu.home;

import com.fennenex.dudu.base.view.listview.pla.PXListView;

class AtyJingXuan$5 implements PXListView.ILoadDataListener {
    final AtyJingXuan activity;

    AtyJingXuan$5(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadData(int page, int pageSize, PXListView listview) {
        activity.loadData(page, pageSize, listview);
    }
}
