/*
 * Shows an array of relative image paths as 60dp square, center-cropped ImageViews. Each one loads
 * through the application's shared imageLoader with the small-image base URL in front.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.DensityUtil;

/**
 * 横向图片列表（评价图片，相对路径，显示小图）
 */
public class ImageListAdapter2 extends BaseAdapter {

	private final Context context;
	private final String[] images;

	public ImageListAdapter2(Context context, String[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// The size is converted from dp to pixels once, when a new view is made; recycled
			// views keep their layout params.
			int size = DensityUtil.dip2px(context, 60);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The image is loaded on every bind, so a recycled view is pointed at the new row's image.
		MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + images[position], imageView, MyApplication.imageOptions);
		return imageView;
	}
}
