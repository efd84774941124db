/*
 * Fetches one page of shop search results and merges it into the activity's shared state: the
 * shops list, the hasMore flag and the adapter. Paging values come from the activity, and this
 * task does not advance pageNo.
 */
package com.fennenex.dudu.order.view;

import android.app.Activity;
import android.text.TextUtils;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.model.ShopAddressVo;
import com.fennenex.dudu.task.HttpTask;

import java.util.List;

/**
 * 按关键词搜索门店（/user/shops/search）的第 pageNo 页：结果接在列表后面并算出与当前位置的距离，
 * 不足一页时不再加载更多，一个门店也没有时显示空页提示
 */
class SearchShopsTask extends HttpTask {

	final AtyOrderShopSearchResult activity;

	SearchShopsTask(AtyOrderShopSearchResult activity, Activity context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The keyword is sent only when non-empty, so a blank search omits it.
		if (!TextUtils.isEmpty(activity.keyword)) {
			addQueryString("keyword", activity.keyword);
		}
		addQueryString("per_page", activity.pageSize + "");
		addQueryString("page", activity.pageNo + "");
		setUrl(MyApplication.BASE_URL_API + "/user/shops/search");
	}

	@Override
	public Object onParseJson(String json) {
		// An empty body returns null, which onPostExecute treats the same as a failed parse.
		if (!TextUtils.isEmpty(json)) {
			return ShopAddressVo.parseToList(json);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		activity.hideLoading();
		if (result instanceof List) {
			List<ShopAddressVo> list = (List<ShopAddressVo>) result;
			// A short page ends paging: with pageSize 20, 12 results set hasMore to false.
			activity.hasMore = list.size() >= activity.pageSize;
			activity.shops.addAll(list);
			activity.computeDistances();
		}
		// Runs even when the result is not a list, so after a failure the empty view still
		// reflects the current list.
		activity.showEmptyView();
		activity.adapter.notifyDataSetChanged();
	}
}
