/*
 * Routes clicks on two title bar views of an AtyJingXuan screen: the left title opens the city
 * list for a result, and the right view opens the style search page, while any other view is
 * ignored.
 */
package com.fennenex.dudu.home;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.styles.view.AtyStyleSearch;

class JingXuanClickListener implements View.OnClickListener {
    final AtyJingXuan activity;

    JingXuanClickListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab_jingxuan_title_left:
                {
                    Intent intent = new Intent();
                    intent.setClass(activity, AtyCityList.class);
                    intent.putExtra("cityList", activity.cityList);
                    // Started for a result with request code 2, with the activity's cityList
                    // passed as the cityList extra.
                    activity.startActivityForResult(intent, 2);
                    break;
                }
            case R.id.home_tab_jingxuan_right:
                activity.startActivity(new Intent(activity, AtyStyleSearch.class));
                break;
            default:
                break;
        }
    }
}
