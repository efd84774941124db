/*
 * Custom styles screen: after the base activity receives the layout, it hides the title divider
 * line and sets the price text to the TP_HelveticaNeueLight typeface. The resume and pause
 * overrides only defer to the base class.
 */
package com.fennenex.dudu.special.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;

public class AtyCustomStyles extends AtyMyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.dudu_aty_custom_styles);
		initView();
	}

	private void initView() {
		ImageView line = (ImageView) findViewById(R.id.dudu_aty_custom_title_line);
		line.setVisibility(View.GONE);
		
		TextView price = (TextView) findViewById(R.id.dudu_aty_custom_styles_price);
		// The typeface is a static field on MyApplication, shared by every screen that reads it.
		price.setTypeface(MyApplication.TP_HelveticaNeueLight);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
