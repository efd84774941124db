/*
 * Opens the detail page for the tapped row, looked up in the page's recommendAdapter.
 */
package com.fennenex.dudu.manicurist.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点明星美甲师列表中的一项：打开该美甲师详情
 */
class StarItemClickListener implements AdapterView.OnItemClickListener {

    final AtyManicuristRecommended activity;

    StarItemClickListener(AtyManicuristRecommended activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openDetail(activity.recommendAdapter, position);
    }
}
