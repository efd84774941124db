package com.fennenex.dudu.home;

import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.dialog.CustomizedDialog;
import com.fennenex.dudu.manicurist.view.AtyManicuristRecommended;
import com.fennenex.dudu.store.CityStore;

/**
 * 定位城市与当前城市不同的提示框：取消只关闭；切换则保存城市，刷新标题、横幅、分类和款式列表
 */
class LocationConfirmListener implements CustomizedDialog.CustomizedDialogListener {

    final AtyJingXuan activity;
    private final String cityName;
    private final String cityCodeNo;

    LocationConfirmListener(AtyJingXuan activity, String cityName, String cityCodeNo) {
        this.activity = activity;
        this.cityName = cityName;
        this.cityCodeNo = cityCodeNo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customized_dialog_cancel:
                activity.locationDialog.dismiss();
                break;
            case R.id.customized_dialog_confirm:
                activity.locationDialog.dismiss();
                AtyManicuristRecommended.needRefresh = true;
                MyApplication.changeCity(cityName, cityCodeNo);
                if (!StringUtils.isEmpty(cityName)) {
                    activity.titleView.setText(cityName);
                }
                activity.refreshing = true;
                activity.loadHomeConfig();
                activity.styleAdapter.clear();
                CityStore.loadCategories(activity, cityCodeNo, new ReloadCategoriesHandler(activity, activity));
                break;
            default:
                break;
        }
    }
}
