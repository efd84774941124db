/*
 * Hosts a WebOrderDetailFragment in the content container, using the bundle prepared by initData
 * as its arguments. Back presses go to the fragment's back() instead of the default finish.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fennenex.dudu.R;
import com.fennenex.dudu.fragment.WebOrderDetailFragment;

public class ThirdOrderDetailWebActivity extends NewBaseWebActivity {

	WebOrderDetailFragment baseWebFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void creat() {
		setContentView(R.layout.activity_bwfragment);
		initData();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		baseWebFragment = new WebOrderDetailFragment();
		// bundle is filled by initData, so initData must run before this line.
		baseWebFragment.setArguments(bundle);
		ft.replace(R.id.fragmentcontent, baseWebFragment, "price");
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		baseWebFragment.back();
	}

}
