/*
 * Reuses the category handler after a city change, resetting the list footer before the shared
 * rebuild so load-more starts fresh.
 */
package com.fennenex.dudu.home;

import android.content.Context;

/**
 * 切换城市后分类重新加载完：清空列表底部状态，重建分类标签并加载第一个分类
 */
class ReloadCategoriesHandler extends LoadCategoriesHandler {

    ReloadCategoriesHandler(AtyJingXuan activity, Context context) {
        super(activity, context);
    }

    @Override
    void showFirstCategory() {
        activity.listView.resetFooter();
        super.showFirstCategory();
    }
}
