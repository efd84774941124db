/*
 * Shows the new-user guide as a title-less pager. onCreate inflates the guide layout, attaches a
 * GuidePagerAdapter built from this activity to its ViewPager, and passes page changes to a
 * GuidePageChangeListener that also holds the activity.
 */
package com.fennenex.dudu.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.GuidePagerAdapter;
import com.fennenex.dudu.base.activity.BaseActivity;

/**
 * 新手指引页
 */
public class AtyGuideActivity extends BaseActivity {
	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dudu_aty_guide);
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
		viewPager = (ViewPager) findViewById(R.id.dudu_aty_guide_contentPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager
				.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	private void initPager() {
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
		viewPager = (ViewPager) findViewById(R.id.dudu_aty_guide_contentPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager
				.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

}
