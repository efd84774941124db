/*
 * Answers the located-city dialog on an AtyJingXuan screen: cancel only dismisses it, while
 * confirm switches the app's city and reloads the screen for it. Name and code are fixed at
 * construction, so each dialog needs its own listener.
 */
package com.fennenex.dudu.home;

import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.CustomizedDialog;
import com.fennenex.dudu.store.CityStore;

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
                MyApplication.changeCity(cityName, cityCodeNo);
                // An empty name leaves the title text unchanged, though the city code still
                // switches.
                if (!StringUtil.isEmpty(cityName)) {
                    activity.titleView.setText(cityName);
                }
                activity.loadHomeConfig();
                // Marks a refresh in progress and empties the style list before the categories of
                // the new city code load.
                activity.refreshing = true;
                activity.styleAdapter.clear();
                CityStore.loadCategories(activity, cityCodeNo, new ReloadCategoriesHandler(activity, activity));
                break;
            default:
                break;
        }
    }
}
