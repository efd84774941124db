/*
 * Shows a list of images full screen in a dialog that holds a ViewPager, starting at a chosen
 * page; tapping any image closes the dialog. The manager is a singleton tied to one Context.
 * Asking for it with a different Context closes and drops the dialog built for the old one, and
 * the next showImage builds a new one. Each page prefers the image's uploaded URL and falls back
 * to its local path. recycle resets everything, including the singleton.
 */
package com.fennenex.dudu.manager;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennenex.dudu.R;

import java.util.ArrayList;
import java.util.List;

import org.wuba.photolib.util.ImageItem;
import org.wuba.photolib.util.ImageLoader;

/**
 * 全屏查看图片：ViewPager 一页一张，从点中的那张开始，点击图片关闭。
 * 已上传的图片显示 url，本地选的图片显示 imagePath。
 */
public class ImageReviewManager {

	private static ImageReviewManager instance;
	private Context context;
	private Dialog dialog;
	private List<ImageItem> images = new ArrayList<ImageItem>();

	private ImageReviewManager(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronized, so it is meant for the UI thread, where dialogs are created anyway.
	 */
	public static ImageReviewManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageReviewManager(context);
		} else if (instance.context != context) {
			// 换了页面，旧页面的对话框不能再用
			instance.dismiss();
			instance.dialog = null;
			instance.context = context;
		}
		return instance;
	}

	public void showImage(List<ImageItem> list, int index) {
		if (list == null || list.size() == 0 || context == null) {
			return;
		}
		// A copy is kept, so later changes to the caller's list do not affect the pages already
		// shown.
		images = new ArrayList<ImageItem>(list);
		// The dialog is built once per Context and reused; only the adapter and the start page are
		// set again on each call.
		if (dialog == null) {
			dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.dialog_image_review);
		}
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.vp_image_review);
		pager.setAdapter(new ReviewAdapter());
		// The index is clamped to the valid range: index 5 with 3 images opens page 2, and index
		// -1 opens page 0.
		pager.setCurrentItem(Math.max(0, Math.min(index, images.size() - 1)));
		dialog.show();
	}

	private void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void recycle() {
		dismiss();
		dialog = null;
		images.clear();
		context = null;
		// Clearing the static reference makes the next getInstance build a new manager instead of
		// keeping a dead Context.
		instance = null;
	}

	private class ReviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageItem item = images.get(position);
			// An uploaded image (non-empty URL) is loaded from the network; otherwise the local
			// file path is shown.
			if (item.getUrl() != null && item.getUrl().length() > 0) {
				ImageLoader.getInstance().displayUrl(item.getUrl(), imageView);
			} else {
				ImageLoader.getInstance().display(item.getImagePath(), imageView);
			}
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
