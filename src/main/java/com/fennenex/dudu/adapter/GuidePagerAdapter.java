/*
 * Serves a fixed three-page guide to a ViewPager. Each page is inflated from its own layout and
 * added to the pager when requested, then removed again in destroyItem. The first page plays
 * staggered animations, and the last wires its entrance view to the listener set from outside.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.fennenex.dudu.R;

/**
 * 引导页 Adapter
 * 
 */
public class GuidePagerAdapter extends PagerAdapter {

	private final LayoutInflater mInflater;
	private View.OnClickListener mEntranceListener;
	public GuidePagerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Call this before the pager builds page 2, because the listener is read only when that page
	 * is inflated.
	 */
	public void setEntranceListener(View.OnClickListener listener) {
		mEntranceListener = listener;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View v = null;
		switch(position) {
		case 0:
			v = mInflater.inflate(R.layout.dudu_aty_guide20, null);
			((ViewPager)container).addView(v, 0);			
			
			//动画
			AnimationHelper.scalAnimation(v.findViewById(R.id.guide20_main), 0, 500);
			AnimationHelper.translateLeftIn(v.findViewById(R.id.guide20_manicurist), 500, 1000);
			AnimationHelper.scalAnimation(v.findViewById(R.id.guide20_zan), 1800, 400);
			AnimationHelper.translateRightIn(v.findViewById(R.id.guide20_perfume), 2200, 800);
			AnimationHelper.scalAnimation(v.findViewById(R.id.guide20_text), 3000, 400);
			break;
		case 1:
			v = mInflater.inflate(R.layout.dudu_aty_guide21, null);
			((ViewPager)container).addView(v, 0);
			break;
		case 2:
			v = mInflater.inflate(R.layout.dudu_aty_guide22, null);
			((ViewPager)container).addView(v, 0);
		

			v.findViewById(R.id.guide22_entrance).setOnClickListener(mEntranceListener);
			break;
		
		} 
		
		return v;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}


	@Override
	public int getCount() {
		return 3;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
