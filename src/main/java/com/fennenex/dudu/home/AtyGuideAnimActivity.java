/*
 * Shows the animated new-user guide in a title-less pager. onCreate gives a GuideAnimPagerAdapter
 * a GuideAnimFinishListener for clicks, attaches the adapter to the ViewPager and sends page
 * changes to a GuideAnimPageChangeListener. Three helpers each take one inflated guide screen,
 * find its child views by id and pass each one to a GuideAnimUtils.animate overload.
 */
package com.fennenex.dudu.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.GuideAnimPagerAdapter;
import com.fennenex.dudu.adapter.GuideAnimUtils;
import com.fennenex.dudu.base.activity.BaseActivity;

/**
 * 动画新手指引页
 */
public class AtyGuideAnimActivity extends BaseActivity {
	ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dudu_aty_guide);
		GuideAnimPagerAdapter pagerAdapter = new GuideAnimPagerAdapter(this);
		// The click listener is set on the adapter before the adapter reaches the pager, so it is
		// already present before any page is built.
		pagerAdapter.setClickListener(new GuideAnimFinishListener(this));
		viewPager = (ViewPager) findViewById(R.id.dudu_aty_guide_contentPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuideAnimPageChangeListener(this));
	}

	private void initPager() {
		GuideAnimPagerAdapter pagerAdapter = new GuideAnimPagerAdapter(this);
		pagerAdapter.setClickListener(new GuideAnimFinishListener(this));
		viewPager = (ViewPager) findViewById(R.id.dudu_aty_guide_contentPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuideAnimPageChangeListener(this));
	}

	/*第一屏动画*/
	static View animateGuide20(View view) {
		View parent = view;
		// A null view gives back null and nothing is animated; otherwise the same view is returned
		// after its children are handed to GuideAnimUtils.
		if (parent == null) {
			parent = null;
		} else {
			// 主背景
			View clipView = parent.findViewById(R.id.guide20_main);
			// The int arguments on this screen rise in call order, 0, 500, 1800 and 3000, and the
			// perfume view alone takes the overload with no extra number.
			GuideAnimUtils.animate(clipView, 0, 500);

			// 美甲师
			View manicuristView = parent.findViewById(R.id.guide20_manicurist);
			GuideAnimUtils.animate(manicuristView, 500);

			// 赞
			View zanView = parent.findViewById(R.id.guide20_zan);
			GuideAnimUtils.animate(zanView, 1800, 400);

			View nailsView = parent.findViewById(R.id.guide20_perfume);
			GuideAnimUtils.animate(nailsView);

			// 文字
			View textView = parent.findViewById(R.id.guide20_text);
			GuideAnimUtils.animate(textView, 3000, 400);
		}
		return parent;
	}

	/*第二屏动画*/
	static View animateGuide21(View view) {
		View parent = view;
		if (parent == null) {
			parent = null;
		} else {
			// 主背景
			View clipView = parent.findViewById(R.id.guide21_main);
			GuideAnimUtils.animate(clipView, 0, 500);

			// 美甲师
			View manicuristView = parent.findViewById(R.id.guide21_manicurist);
			GuideAnimUtils.animate(manicuristView, 600);

			View nailsView = parent.findViewById(R.id.guide21_xiu);
			GuideAnimUtils.animate(nailsView, 1800, 400);

			View phoneView1 = parent.findViewById(R.id.guide21_roket1);
			// A float third argument picks a different animate overload than the int 400 used
			// elsewhere; the two rockets get -0.7f and -0.6f.
			GuideAnimUtils.animate(phoneView1, 2200, -0.7f);
			View phoneView2 = parent.findViewById(R.id.guide21_roket2);
			GuideAnimUtils.animate(phoneView2, 2500, -0.6f);

			// 文字
			View textView = parent.findViewById(R.id.guide21_text);
			GuideAnimUtils.animate(textView, 2200, 400);
		}
		return parent;
	}

	/*第三屏动画*/
	private View animateGuide22(View view) {
		View parent = view;
		if (parent == null) {
			parent = null;
		} else {
			// 主背景
			View clipView = parent.findViewById(R.id.guide22_main);
			GuideAnimUtils.animate(clipView, 0, 500);

			// 宝石1
			float guidePhoneWidth = getResources().getDimension(
					R.dimen.guide_phone_width);
			View icon1View = parent.findViewById(R.id.guide22_diamond1);
			GuideAnimUtils.animate(icon1View, -guidePhoneWidth / 2);
			// 宝石2
			View icon2View = parent.findViewById(R.id.guide22_diamond2);
			GuideAnimUtils.animate(icon2View, guidePhoneWidth / 2);
			// 美甲师
			View manicuristView = parent.findViewById(R.id.guide22_manicurist);
			GuideAnimUtils.animate(manicuristView, 600);

			View nailsView = parent.findViewById(R.id.guide22_wa);
			GuideAnimUtils.animate(nailsView, 1800, 400);

			// 文字
			View textView = parent.findViewById(R.id.guide22_text);
			GuideAnimUtils.animate(textView, 2200, 400);
			// 按钮
			View buttonView = parent.findViewById(R.id.guide22_entrance);
			GuideAnimUtils.animate(buttonView, 2300, 400);
		}
		return parent;
	}

}
