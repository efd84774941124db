/*
 * Copies the OrderItem list into a new StyleVo list for StylePXAdapter, so later changes to the
 * given list are not seen; clear empties the data and redraws.
 */
package com.fennenex.dudu.adapter;

import android.app.Activity;

import com.fennenex.dudu.order.model.OrderItem;
import com.fennenex.dudu.order.model.StyleVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页款式列表（瀑布流）的适配器，即装 OrderItem 的 StylePXAdapter
 */
public class DetailAdapter extends StylePXAdapter {

	public DetailAdapter(Activity context, List<OrderItem> items) {
		super(context, new ArrayList<StyleVo>(items));
	}

	public void clear() {
		clearData();
		notifyDataSetChanged();
	}
}
