/*
 * Camera choice in the photo picker popup: it dismisses the popup, then calls the activity's
 * openCamera.
 */
package com.fennenex.dudu.order.view;

import android.view.View;

/**
 * 选图弹出框的“拍照”：关闭弹出框并打开相机。
 */
class OpenCameraClickListener implements View.OnClickListener {

	final AtyOrderEvaluate activity;

	OpenCameraClickListener(AtyOrderEvaluate activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cameraPopup.dismiss();
		activity.openCamera();
	}
}
