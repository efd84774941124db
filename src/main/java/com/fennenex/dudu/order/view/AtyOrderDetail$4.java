/*
 * Item-click handler for an evaluation's images. It opens the image popup with BASE_IMAGE_URL plus
 * images[position], so the adapter must list those images in the same order; position 2 shows the
 * third path.
 */
package com.fennenex.dudu.order.view;

import android.view.View;
import android.widget.AdapterView;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.order.model.VoOrderEvaluate;

class AtyOrderDetail$4 implements AdapterView.OnItemClickListener {
	final AtyOrderDetail activity;
	private final VoOrderEvaluate evaluateVo;

	AtyOrderDetail$4(AtyOrderDetail activity,
			VoOrderEvaluate evaluateVo) {
		this.activity = activity;
		this.evaluateVo = evaluateVo;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		this.activity.initStyleImagePopWindow(new StringBuilder(
				String.valueOf(MyApplication.BASE_IMAGE_URL)).append(
				this.evaluateVo.getImages()[position]).toString(), "");
	}
}
