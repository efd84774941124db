/*
 * Closes the manicurist search page, hiding the keyboard from the search box before the page
 * finishes.
 */
package com.fennenex.dudu.manicurist.view;

import android.view.View;

/**
 * 美甲师搜索页的取消按钮：收起键盘并关闭页面
 */
class SearchCancelClickListener implements View.OnClickListener {

    final AtyManicuristSearch activity;

    SearchCancelClickListener(AtyManicuristSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard(activity.searchEditText);
        activity.finish();
    }
}
