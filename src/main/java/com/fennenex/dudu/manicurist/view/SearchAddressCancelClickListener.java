/*
 * Closes the address-search page without setting a result, so the picker's onActivityResult
 * receives no chosen place.
 */
package com.fennenex.dudu.manicurist.view;

import android.view.View;

/**
 * 地址搜索页的取消按钮：不选地址直接关闭
 */
class SearchAddressCancelClickListener implements View.OnClickListener {

    final AtySearchAddress activity;

    SearchAddressCancelClickListener(AtySearchAddress activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
