/*
 * Pages through a list of image paths. Each position gets a square ImageView as wide as the
 * screen, and its picture loads through the app's shared image loader. Views are kept in viewList
 * by position, so a page that comes back reuses its view without loading the image again.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;

import java.util.ArrayList;

public class ImageViewPager extends PagerAdapter {
	private Context mContext;
	private ArrayList<String> mList;
	private ArrayList<ImageView> viewList;

	public ImageViewPager(Context mContext, ArrayList<String> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		// mList must not be null, because its size is read here and in getCount.
		viewList = new ArrayList<ImageView>(mList.size());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView imageView = null;
		if (position < viewList.size()) {
			imageView = viewList.get(position);
		}
		if (imageView == null) {
			final String url = mList.get(position);
			int size = MyApplication.APP_CTX.getResources()
					.getDisplayMetrics().widthPixels;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Pads viewList with nulls so that set(position) works when pages arrive out of order.
			// For example, position 3 on an empty list first adds four nulls.
			while (viewList.size() <= position) {
				viewList.add(null);
			}
			viewList.set(position, imageView);
			setImageView(url, imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	void setImageView(String imageUrl, ImageView imageView) {
		imageView.setImageResource(R.drawable.dudu_img_default);
		if (!TextUtils.isEmpty(imageUrl)) {
			if (!imageUrl.startsWith("http") && !imageUrl.startsWith("www.")) {
				imageUrl = MyApplication.BASE_IMAGE_URL + imageUrl;
			}
			MyApplication.imageLoader.displayImage(imageUrl, imageView);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
