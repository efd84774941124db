/*
 * Fills the recommendations page from the response. The page's parseManicurists fills two lists,
 * and both adapters are refreshed. Each label is hidden when its list is empty. The empty view is
 * shown only when both lists are empty; otherwise the content view is shown.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Context;
import android.view.View;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.base.view.toast.ToastUtils;

/**
 * 推荐美甲师结果：填充两个列表，有数据时显示内容、隐藏空页；空的列表连同标题一起隐藏
 */
class RecommendHttpCallback implements HttpTask.Callback {

    final AtyManicuristRecommended activity;
    private final Context context;

    RecommendHttpCallback(AtyManicuristRecommended activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(String body) {
        activity.parseManicurists(body);
        activity.recommendAdapter.notifyDataSetChanged();
        activity.usedAdapter.notifyDataSetChanged();
        // recommendLabel follows starManicurists and usedLabel follows recommendManicurists.
        activity.recommendLabel.setVisibility(activity.starManicurists.isEmpty() ? View.GONE : View.VISIBLE);
        activity.usedLabel.setVisibility(activity.recommendManicurists.isEmpty() ? View.GONE : View.VISIBLE);
        // For example, with 0 star and 2 recommended manicurists, the content view is shown and
        // only recommendLabel is hidden.
        boolean empty = activity.starManicurists.isEmpty() && activity.recommendManicurists.isEmpty();
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.contentView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        ToastUtils.show(context, message);
    }
}
