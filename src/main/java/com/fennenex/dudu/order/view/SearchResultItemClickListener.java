/*
 * Returns the tapped shop to the calling screen and closes the search results.
 */
package com.fennenex.dudu.order.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennenex.dudu.R;

/**
 * 点搜索结果中的门店：把门店交回打开本页的页面（同选择门店页 AtyOrderShops），关闭本页
 */
class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

	final AtyOrderShopSearchResult activity;

	SearchResultItemClickListener(AtyOrderShopSearchResult activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Looks up the item by the row id cast to int, not by position; ShopAddressVo is
		// Serializable, so it fits in the intent.
		intent.putExtra("ShopAddressVo", activity.adapter.getItem((int) id));
		// The result code is the view id R.id.style_address, which the calling screen must match.
		activity.setResult(R.id.style_address, intent);
		activity.finish();
	}
}
