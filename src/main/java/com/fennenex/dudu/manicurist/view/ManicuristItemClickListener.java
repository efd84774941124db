/*
 * Opens the detail page for the manicurist at the tapped position of the search-results adapter,
 * passing the item under the "ManicuristVo" extra.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点搜索结果中的美甲师：打开该美甲师详情
 */
class ManicuristItemClickListener implements AdapterView.OnItemClickListener {

    final AtyManicuristSearch activity;

    ManicuristItemClickListener(AtyManicuristSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, AtyManicuristDetailWithStyles.class);
        intent.putExtra("ManicuristVo", activity.adapter.getItem(position));
        activity.startActivity(intent);
    }
}
