/*
 * Shows the result of a manicurist search on the search page. The list's items are replaced with
 * the parsed manicurists. The list is then switched to the manicurist adapter and its click
 * listener, the clear-history control is hidden and the empty-view text is set for the results
 * state.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.R;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.manicurist.model.ManicuristVo;

/**
 * 美甲师搜索结果（美甲师数组）：列表换回美甲师适配器，隐藏清空历史；没有结果时空页提示
 */
class ManicuristSearchCallback implements HttpTask.Callback {

    final AtyManicuristSearch activity;
    private final Context context;

    ManicuristSearchCallback(AtyManicuristSearch activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(String body) {
        // The items are replaced, not appended, so each search shows only its own results.
        activity.items.clear();
        activity.items.addAll(ManicuristVo.parseToManicuristList(body));
        // Setting the adapter and click listener again turns the list from the history state back
        // into the results state.
        activity.listView.setAdapter(activity.adapter);
        activity.listView.setOnItemClickListener(new ManicuristItemClickListener(activity));
        activity.clearHistoryView.setVisibility(View.GONE);
        ((TextView) activity.findViewById(R.id.empty_view_tv1)).setText(activity.getString(R.string.empty_manicurist));
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        ToastUtils.show(context, message);
    }
}
