/*
 * Runnable for a background thread that decodes downsampled bitmaps for selected photos that have
 * a path but no bitmap yet. It then posts a grid refresh to the main thread.
 */
package com.fennenex.dudu.order.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.fennenex.dudu.plugin.photo.util.PhotoItem;
import com.fennenex.dudu.plugin.photo.util.PhotoSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * 在后台读入已选照片里还没有缩略图的文件，读完后在主线程刷新格子。
 */
class PhotoRefreshTask implements Runnable {

	final AtyOrderEvaluate.PhotoGridAdapter adapter;

	PhotoRefreshTask(AtyOrderEvaluate.PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// Iterates over a copy, so changes made to the shared selection from another thread cannot
		// disturb this loop.
		List<PhotoItem> photos = new ArrayList<PhotoItem>(PhotoSelection.selectedPhotos);
		for (PhotoItem item : photos) {
			if (item.getBitmap() == null && item.imagePath != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of each side to save memory; for example, 4000x3000 becomes
				// 1000x750.
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(item.imagePath, options);
				item.setBitmap(bitmap);
			}
		}
		if (adapter != null) {
			// Adapters may only be touched on the UI thread, hence the Handler on the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
