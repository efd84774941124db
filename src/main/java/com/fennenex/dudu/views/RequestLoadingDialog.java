/*
 * Modal progress dialog built in code: a white horizontal row holding a spinner and a text label,
 * shown with no title on a transparent window. stateToLoading sets the label and shows the dialog
 * only when it is hidden, so repeated calls just update the text. stateToNormal dismisses only a
 * showing dialog, so calling it twice does no harm.
 */
package com.fennenex.dudu.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待框: a small dialog with a spinner and a text. stateToLoading shows it, stateToNormal hides
 * it. Cancelable with back.
 */
public class RequestLoadingDialog extends Dialog {

	private static final String DEFAULT_LOADING = "加载中...";

	private TextView mText;

	public RequestLoadingDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16dp converted to pixels; at density 2.0 this is 32 px. It is used around the row and
		// between the spinner and the text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setPadding(pad, 0, 0, 0);
		mText.setTextColor(Color.DKGRAY);
		layout.addView(mText);
		// The no-title feature has to be requested before setContentView adds content, so this
		// order is required.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(layout);
		if (getWindow() != null) {
			// Replaces the window's own background with a transparent one, so only the white row
			// is drawn.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Touches outside the dialog do not close it; back still cancels it, because the dialog
		// stays cancelable by default.
		setCanceledOnTouchOutside(false);
	}

	public void stateToLoading() {
		stateToLoading(DEFAULT_LOADING);
	}

	public void stateToLoading(String text) {
		mText.setText(text);
		if (!isShowing()) {
			show();
		}
	}

	public void stateToNormal() {
		if (isShowing()) {
			dismiss();
		}
	}
}
