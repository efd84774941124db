/*
 * Handles the album choice in the photo picker popup: it dismisses the popup first, then starts
 * the album screen from the evaluation activity whose fields it shares.
 */
package com.fennenex.dudu.order.view;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.plugin.photo.activity.AtyAlbum;

/**
 * 选图弹出框的“相册”：关闭弹出框并打开相册页。
 */
class AlbumClickListener implements View.OnClickListener {

	final AtyOrderEvaluate activity;

	AlbumClickListener(AtyOrderEvaluate activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cameraPopup.dismiss();
		activity.startActivity(new Intent(activity, AtyAlbum.class));
	}
}
