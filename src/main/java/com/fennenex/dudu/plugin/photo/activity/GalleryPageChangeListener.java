/*
 * Copies the selected ViewPager page index into AtyGalleryPhoto.currentIndex. The scroll callbacks
 * exist only because the interface requires them and do nothing.
 */
package com.fennenex.dudu.plugin.photo.activity;

import android.support.v4.view.ViewPager;

/**
 * 预览页翻页：记下当前页，删除按钮删的就是这一张。
 */
class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {

	final AtyGalleryPhoto activity;

	GalleryPageChangeListener(AtyGalleryPhoto activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The index changes only when a page is selected, not while a drag is in progress.
		activity.currentIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
