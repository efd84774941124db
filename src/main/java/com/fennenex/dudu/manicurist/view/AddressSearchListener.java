/*
 * Opens the address search from the picker page with request code 1; the chosen place comes back
 * in the picker's onActivityResult.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Intent;
import android.view.View;

/**
 * 点搜索框：打开地址搜索，结果（请求码 1）回到 onActivityResult
 */
class AddressSearchListener implements View.OnClickListener {

    final AtyChoseAddress activity;

    AddressSearchListener(AtyChoseAddress activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, AtySearchAddress.class), 1);
    }
}
