/*
 * Closes the address-picker page without setting a result.
 */
package com.fennenex.dudu.manicurist.view;

import android.view.View;

/**
 * 选择地址页的返回按钮：不选地址直接关闭
 */
class AddressBackListener implements View.OnClickListener {

    final AtyChoseAddress activity;

    AddressBackListener(AtyChoseAddress activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
