/*
 * Handler bound to the evaluation page that ignores the message content and refreshes the photo
 * grid adapter, skipping the refresh while no adapter exists yet.
 */
package com.fennenex.dudu.order.view;

import android.os.Handler;
import android.os.Message;

/**
 * 评价页的消息：任何消息都刷新已选照片的格子。
 */
class EvaluateHandler extends Handler {

	final AtyOrderEvaluate activity;

	EvaluateHandler(AtyOrderEvaluate activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.photoAdapter != null) {
			activity.photoAdapter.notifyDataSetChanged();
		}
	}
}
