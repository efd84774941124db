/*
 * Handles a tick or untick on AtyAlbum's grid. A tick is refused once the shared selection is
 * full. Otherwise the tapped item is added to or removed from PhotoSelection, selectedCount is
 * kept in step, and the activity refreshes its buttons.
 */
package com.fennenex.dudu.plugin.photo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.plugin.photo.adapter.PhotoGridAdapter;
import com.fennenex.dudu.plugin.photo.util.ActivityStack;
import com.fennenex.dudu.plugin.photo.util.PhotoItem;
import com.fennenex.dudu.plugin.photo.util.PhotoSelection;

/**
 * 相册格子的选中/取消：最多选 ActivityStack.maxCount 张，改完刷新完成按钮。
 */
class AlbumSelectListener implements PhotoGridAdapter.OnItemSelectListener {

	final AtyAlbum activity;

	AlbumSelectListener(AtyAlbum activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelect(ToggleButton toggleButton, int position, boolean isChecked, Button chooseButton) {
		PhotoItem item = activity.images.get(position);
		// The toggle has already flipped when this runs, so a refused tick must be flipped back.
		// With maxCount 4 and four items selected, a fifth tick is undone and a toast names the
		// limit.
		if (isChecked && PhotoSelection.selectedImages.size() >= ActivityStack.maxCount) {
			toggleButton.setChecked(false);
			chooseButton.setVisibility(View.GONE);
			ToastUtils.show(activity, String.format(activity.getResources().getString(R.string.only_choose_num),
					String.valueOf(ActivityStack.maxCount)));
			return;
		}
		if (isChecked) {
			chooseButton.setVisibility(View.VISIBLE);
			// The contains check keeps duplicates out of the list, so selectedCount only grows
			// when an entry is really added.
			if (!PhotoSelection.selectedImages.contains(item)) {
				PhotoSelection.selectedImages.add(item);
				PhotoSelection.selectedCount++;
			}
		} else {
			chooseButton.setVisibility(View.GONE);
			// remove returns false when the item was not selected, so the counter only drops on a
			// real removal.
			if (PhotoSelection.selectedImages.remove(item)) {
				PhotoSelection.selectedCount--;
			}
		}
		activity.updateButtons();
	}
}
