package com.fennenex.dudu.home;

import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.CustomizedDialog;

/**
 * Confirmation dialog for switching city; the target name and code are fixed when the listener is
 * created.
 */
class AtyJingXuan$14 implements CustomizedDialog.CustomizedDialogListener {
    final AtyJingXuan activity;
    private final String cityName;
    private final String cityCodeNo;

    AtyJingXuan$14(AtyJingXuan activity, String cityName, String cityCodeNo) {
        this.activity = activity;
        this.cityName = cityName;
        this.cityCodeNo = cityCodeNo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customized_dialog_cancel:
                activity.myDialog.dismiss();
                break;
            case R.id.customized_dialog_confirm:
                activity.myDialog.dismiss();
                // The city changes even if the name is empty; only the title label keeps its old
                // text then.
                MyApplication.changeCity(cityName, cityCodeNo);
                if (!StringUtil.isEmpty(cityName)) {
                    activity.cityNameTv.setText(cityName);
                }
                // Called after changeCity so the banner request comes after the switch.
                activity.getBanners();
                break;
            default:
                break;
        }
    }
}
