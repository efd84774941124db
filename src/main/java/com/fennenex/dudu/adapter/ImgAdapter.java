/*
 * Grid adapter whose data is replaced through setData. Each cell is a SimpleDraweeView that fills
 * its column and is 70dp tall.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.wuba.photolib.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价图片九宫格: one square thumbnail (the item's mini url, or its url when it has none) per
 * image of an evaluation.
 */
public class ImgAdapter extends android.widget.BaseAdapter {

	private List<ImageItem> mData = new ArrayList<ImageItem>();

	public void setData(List<ImageItem> data) {
		// Null becomes an empty list so getCount never fails; a non-null list is kept as given,
		// not copied.
		mData = data == null ? new ArrayList<ImageItem>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleDraweeView img;
		if (convertView instanceof SimpleDraweeView) {
			img = (SimpleDraweeView) convertView;
		} else {
			Context context = parent.getContext();
			img = new SimpleDraweeView(context);
			// Converts dp to pixels and truncates: at density 2.75 this is 192 (from 192.5).
			int size = (int) (70 * context.getResources().getDisplayMetrics().density);
			img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		ImageItem item = mData.get(position);
		// An empty or null mini url falls back to the full url.
		String url = item.getMiniurl() != null && item.getMiniurl().length() > 0 ? item.getMiniurl() : item.getUrl();
		// A null url is parsed as an empty string, so a Uri object is always passed.
		img.setImageURI(Uri.parse(url == null ? "" : url));
		return img;
	}
}
