/*
 * Runs the same steps on success and on failure: rebuild the tabs, tag the list with the first
 * category's id, and request page 1.
 */
package com.fennenex.dudu.home;

import android.content.Context;

import com.fennenex.common.http.HttpTask;

/**
 * 分类加载完（失败时用缓存的分类）：重建分类标签，从第一页加载第一个分类的款式
 */
class LoadCategoriesHandler implements HttpTask.Callback {

    final AtyJingXuan activity;
    final Context context;

    LoadCategoriesHandler(AtyJingXuan activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(String body) {
        showFirstCategory();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        showFirstCategory();
    }

    /**
     * Package-private and overridden by the reload handler, which runs its own step before these.
     */
    void showFirstCategory() {
        activity.initCategoryTabs();
        // With no categories the list tag keeps its old value, but page 1 is still requested.
        if (activity.categories != null && activity.categories.size() > 0) {
            activity.listView.setTag(activity.categories.get(0).getId());
        }
        activity.listView.setPage(1);
        activity.loadStyles(1, activity.listView.getPageSize(), activity.listView);
    }
}
