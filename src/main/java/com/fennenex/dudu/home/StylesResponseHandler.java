/*
 * Built per request with the requested page and list. Success parses the body into items and
 * appends them; failure only stops the loading state and shows the message as a toast.
 */
package com.fennenex.dudu.home;

import android.content.Context;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.base.view.listview.pla.PXListView;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.order.model.OrderItem;

import java.util.List;

/**
 * 款式列表一页的结果：第一页先清空列表，再追加本页款式；之后不再强制刷新
 */
class StylesResponseHandler implements HttpTask.Callback {

    final AtyJingXuan activity;
    private final Context context;
    private final int page;
    private final PXListView list;

    StylesResponseHandler(AtyJingXuan activity, Context context, int page, PXListView list) {
        this.activity = activity;
        this.context = context;
        this.page = page;
        this.list = list;
    }

    @Override
    public void onSuccess(String body) {
        // Only success clears refreshing, so after a failure a later load still sees it set.
        activity.refreshing = false;
        // Page 1 replaces the list rather than adding to old items, and resetLastCount resets the
        // list's own count.
        if (page == 1) {
            activity.styleAdapter.clear();
            list.resetLastCount();
        }
        List<OrderItem> items = OrderItem.parseList(body);
        activity.styleAdapter.addAll(items);
        activity.styleAdapter.notifyDataSetChanged();
        list.stopLoadding();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // The message is shown as it comes, even if it is null or empty.
        list.stopLoadding();
        ToastUtils.show(context, message);
    }
}
