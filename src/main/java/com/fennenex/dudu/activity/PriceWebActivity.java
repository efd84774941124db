/*
 * Hosts PriceWebFragment inside NewBaseWebActivity. creat sets the layout, runs initData, and
 * installs the fragment with the inherited bundle under the tag "price". The back key is handed to
 * the fragment.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fennenex.dudu.R;
import com.fennenex.dudu.fragment.PriceWebFragment;

public class PriceWebActivity extends NewBaseWebActivity {
	PriceWebFragment baseWebFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void creat() {
		setContentView(R.layout.activity_bwfragment);
		initData();
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		baseWebFragment=new PriceWebFragment();
		// initData runs before this, and the inherited bundle becomes the fragment's arguments.
		baseWebFragment.setArguments(bundle);
		ft.replace(R.id.fragmentcontent, baseWebFragment, "price");
		// Allows the commit even after the activity state has been saved, rather than throwing.
		ft.commitAllowingStateLoss();
	}


	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called here; the fragment's back decides what happens. It
		// relies on creat having already set baseWebFragment.
		baseWebFragment.back();
	}
}
