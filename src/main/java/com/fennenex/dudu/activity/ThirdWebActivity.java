/*
 * Hosts a ThirdWebFragment in the content container, using the bundle prepared by initData as its
 * arguments. Menu items, resume events and back presses are forwarded to that fragment.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.fragment.ThirdWebFragment;

import java.util.ArrayList;

public class ThirdWebActivity extends NewBaseWebActivity {

	ThirdWebFragment baseWebFragment;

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
		baseWebFragment = new ThirdWebFragment();
		baseWebFragment.setArguments(bundle);
		ft.replace(R.id.fragmentcontent, baseWebFragment, "price");
		ft.commitAllowingStateLoss();
	}

	public void setItemList(ArrayList<NewMenuBean> itemList) {
		// Needs creat to have run first, because baseWebFragment is assigned only there.
		baseWebFragment.setItemList(itemList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The guard covers a resume that comes before creat has made the fragment.
		if(baseWebFragment!=null) baseWebFragment.resume();
	}

	@Override
	public void onBackPressed() {
		baseWebFragment.back();
	}

}
