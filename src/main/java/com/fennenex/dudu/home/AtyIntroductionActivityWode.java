/*
 * Shows a full-window introduction overlay and looks up its areas by id. A click on the window
 * content goes to DismissClickListener3.
 */
package com.fennenex.dudu.home;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.BaseActivity;

public class AtyIntroductionActivityWode extends BaseActivity
{
	
 	View accountView;
	View couponView;
	View wodeItemsView;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dudu_aty_introduction_wode);
		initViews();
	}

	private void initViews()
	{
		accountView = findViewById(R.id.in_account);
		couponView = findViewById(R.id.in_coupon);
		wodeItemsView = findViewById(R.id.in_wode_items);
		findViewById(R.id.win_content).setOnClickListener(new DismissClickListener3(AtyIntroductionActivityWode.this));
		
	}

}
