package com.fennenex.dudu.home;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.styles.view.AtyStyleSearch;

/**
 * 首页标题栏：左侧城市选择（结果码 2 回到 onActivityResult），右侧搜索
 */
class JingXuanClickListener implements View.OnClickListener {

    final AtyJingXuan activity;

    JingXuanClickListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab_jingxuan_title_left: {
                Intent intent = new Intent();
                intent.setClass(activity, AtyCityList.class);
                intent.putExtra("cityList", activity.cityList);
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
