/*
 * Stand-in for salvage's RecyclingPagerAdapter (com.jakewharton.salvage), which no registry serves:
 * a PagerAdapter whose pages come from getView(position, convertView, container), like a
 * ListAdapter. A page the ViewPager destroys is kept per view type and handed back as convertView
 * for the next page of the same type.
 */
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	static final int IGNORE_ITEM_VIEW_TYPE = AdapterView.ITEM_VIEW_TYPE_IGNORE;

	private final SparseArray<List<View>> scrapViews = new SparseArray<List<View>>();
	private final WeakHashMap<View, Integer> viewTypes = new WeakHashMap<View, Integer>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int viewType = getItemViewType(position);
		View convertView = null;
		if (viewType != IGNORE_ITEM_VIEW_TYPE) {
			List<View> scrap = scrapViews.get(viewType);
			if (scrap != null && !scrap.isEmpty()) {
				convertView = scrap.remove(scrap.size() - 1);
			}
		}
		View view = getView(position, convertView, container);
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		viewTypes.put(view, viewType);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		Integer viewType = viewTypes.remove(view);
		if (viewType != null && viewType != IGNORE_ITEM_VIEW_TYPE) {
			List<View> scrap = scrapViews.get(viewType);
			if (scrap == null) {
				scrap = new ArrayList<View>();
				scrapViews.put(viewType, scrap);
			}
			scrap.add(view);
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** The number of view types getItemViewType returns. */
	public int getViewTypeCount() {
		return 1;
	}

	/** The type of the page at position; IGNORE_ITEM_VIEW_TYPE pages are never recycled. */
	public int getItemViewType(int position) {
		return 0;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
