/*
 * Inflates the given layout once into a focusable PopupWindow. Callers fill and wire its children
 * through findView, then show it centred over any view of the page and dismiss it when done.
 */
package com.fennenex.dudu.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 兑换结果弹窗：用给定布局，显示在页面中间
 */
public class ExchangeDialog {

	private final View contentView;
	private final PopupWindow window;

	public ExchangeDialog(Activity activity, int layoutResID) {
		contentView = LayoutInflater.from(activity).inflate(layoutResID, null);
		// The window is full width with content height, and the true flag makes it focusable.
		window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public View findView(int id) {
		return contentView.findViewById(id);
	}

	public void show(View parent) {
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		window.dismiss();
	}
}
