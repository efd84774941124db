/*
 * Opens the address picker from the recommendations page with request code 1; the chosen address
 * comes back in that page's onActivityResult.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Intent;
import android.view.View;

/**
 * 点当前位置：选择服务地址，结果（请求码 1）回到 onActivityResult
 */
class AddressClickListener implements View.OnClickListener {

    final AtyManicuristRecommended activity;

    AddressClickListener(AtyManicuristRecommended activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, AtyChoseAddress.class), 1);
    }
}
