/*
 * Reacts to taps in the photo grid, where only the slot just past the last selected photo opens
 * the picker popup.
 */
package com.fennenex.dudu.order.view;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.fennenex.dudu.plugin.photo.util.PhotoSelection;

/**
 * 照片格子：点加号格弹出选图框（拍照、相册、取消）。
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {

	final AtyOrderEvaluate activity;

	PhotoItemClickListener(AtyOrderEvaluate activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With three selected photos, positions 0 to 2 are photos and position 3 is the add slot,
		// which shows the popup at the bottom of the root layout; taps on photos do nothing.
		if (position == PhotoSelection.selectedPhotos.size()) {
			activity.cameraPopup.showAtLocation(activity.rootLayout, Gravity.BOTTOM, 0, 0);
		}
	}
}
