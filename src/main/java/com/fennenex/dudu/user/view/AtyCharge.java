/*
 * Shows the charge screen with its layout, its title from resources and the base activity's back
 * handling.
 */
package com.fennenex.dudu.user.view;

import android.os.Bundle;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;

public class AtyCharge extends AtyMyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dudu_aty_charge, false);

        setTitle(getString(R.string.charge));
        registerBackEvent();

    }

    //initializing view......
    private void initView() {

    }

}
