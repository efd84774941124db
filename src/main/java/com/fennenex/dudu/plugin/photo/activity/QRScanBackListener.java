/*
 * Closes the AtyQRScan it was created with when the attached view is clicked.
 */
package com.fennenex.dudu.plugin.photo.activity;

import android.view.View;

/**
 * 扫码页标题栏返回键：关闭页面。
 */
final class QRScanBackListener implements View.OnClickListener {

	final AtyQRScan activity;

	QRScanBackListener(AtyQRScan activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
