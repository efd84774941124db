/*
 * Finishes the home activity only when the check returns status 0 with an update. Any other
 * status, or a null response, leaves it open.
 */
package com.fennenex.dudu.home;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 强制更新时的检查结果：没有新版本（或检查失败）时保持在首页，有新版本时关闭首页，须先更新
 */
class UpdateListener implements UmengUpdateListener {

	private final AtyHomeTab activity;

	UpdateListener(AtyHomeTab activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		if (updateStatus == 0 && updateInfo != null && updateInfo.hasUpdate) {
			activity.finish();
		}
	}
}
