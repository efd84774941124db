/*
 * Opens the manicurist search page from the recommendations page; no result is expected back.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Intent;
import android.view.View;

/**
 * 点搜索框：打开美甲师搜索
 */
class SearchClickListener implements View.OnClickListener {

    final AtyManicuristRecommended activity;

    SearchClickListener(AtyManicuristRecommended activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AtyManicuristSearch.class));
    }
}
