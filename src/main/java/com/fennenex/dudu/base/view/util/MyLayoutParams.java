package com.fennenex.dudu.base.view.util;

import android.widget.LinearLayout;

/**
 * 共用的布局参数
 */
public class MyLayoutParams {

	/** LinearLayout：宽 WRAP_CONTENT，高 WRAP_CONTENT */
	public static LinearLayout.LayoutParams LLWWHW = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
}
