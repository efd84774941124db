/*
 * On each received broadcast, redraws AtyAlbum's grid from the shared selection list and then
 * refreshes its buttons. It reads the activity's adapter directly, so the adapter must exist
 * before the receiver fires.
 */
package com.fennenex.dudu.plugin.photo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 预览页删光已选图片后发来的广播：刷新相册格子的选中状态和按钮。
 */
class AlbumDataReceiver extends BroadcastReceiver {

	final AtyAlbum activity;

	AlbumDataReceiver(AtyAlbum activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.adapter.notifyDataSetChanged();
		activity.updateButtons();
	}
}
