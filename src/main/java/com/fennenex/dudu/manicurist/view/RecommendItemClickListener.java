/*
 * Opens the detail page for the tapped row, looked up in the page's usedAdapter.
 */
package com.fennenex.dudu.manicurist.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点推荐（常用）美甲师列表中的一项：打开该美甲师详情
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {

    final AtyManicuristRecommended activity;

    RecommendItemClickListener(AtyManicuristRecommended activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openDetail(activity.usedAdapter, position);
    }
}
