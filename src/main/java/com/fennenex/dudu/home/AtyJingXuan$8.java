/*
 * HTTP task that fetches one page of styles for the current city and for the category stored as
 * the list's tag, then adds the parsed items to the activity's adapter. Page 1 replaces the
 * adapter contents; later pages append.
 */
package com.fennenex.dudu.home;

import android.app.Activity;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.view.listview.pla.PXListView;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.task.HttpTask;

import java.util.ArrayList;

class AtyJingXuan$8 extends HttpTask {
    final AtyJingXuan activity;
    private final int pageSize;
    private final PXListView listview;
    private final int page;

    AtyJingXuan$8(AtyJingXuan activity, Activity mContext, int pageSize, PXListView listview,
            int page) {
        super(mContext);
        this.activity = activity;
        this.pageSize = pageSize;
        this.listview = listview;
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        addQueryString("city", MyApplication.CITY_CODE);
        addQueryString("per_page", String.valueOf(pageSize));
        // A null tag sends an empty category parameter.
        addQueryString("category", listview.getTag() == null ? "" : listview.getTag().toString());
        addQueryString("page", String.valueOf(page));
        // The dialog shows only when the activity set the flag, as a tab change to an empty
        // category does; the flag is cleared on the response.
        setProgressDialogEnable(activity.showProgessBar);

        setUrl(MyApplication.BASE_URL_API + "/styles/");
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        activity.showProgessBar = false;
        // Null or non-string results leave the adapter unchanged.
        if (result != null && result instanceof String) {
            if (page == 1) {
                activity.adapter.clearData();
                listview.resetLastCount();
            }
            ArrayList<StyleVo> mList = StyleVo.parseStyleVoList(result
                    .toString());
            if (mList != null) {
                activity.adapter.addAll(mList);
            }
            activity.adapter.notifyDataSetChanged();
        }
        // Runs after every response, including null or non-string results, so the list always
        // leaves its loading state.
        listview.stopLoadding();
    }
}
