/*
 * Shows an onboarding ViewPager whose pages come from GuidePagerAdapter. When a page is selected,
 * a staggered set of AnimationHelper effects runs on that page's views. The adapter's entrance
 * listener opens AtyHomeTab, stores false under "isAtyGuideActivityShow" in the "user_pref"
 * preferences, and then finishes this activity.
 */
package com.fennenex.dudu.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.AnimationHelper;
import com.fennenex.dudu.adapter.GuidePagerAdapter;
import com.fennenex.dudu.base.activity.AtyMyActivity;

public class AtyGuideActivity2 extends AtyMyActivity {

    ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dudu_aty_guide2);
        init();
    }

    public void init() {
        GuidePagerAdapter adapter = new GuidePagerAdapter(this);
        adapter.setEntranceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到主页面
                Intent intent = new Intent(AtyGuideActivity2.this, AtyHomeTab.class);
                // CLEAR_TOP removes any activities above an existing AtyHomeTab instance in the
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                startActivity(intent);

                SharedPreferences sp = AtyGuideActivity2.this.getSharedPreferences(
                        "user_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isAtyGuideActivityShow", false);
                // commit writes synchronously, so the flag is saved before the activity finishes.
                editor.commit();
                // 跳转后结束
                AtyGuideActivity2.this.finish();
            }
        });
        pager = (ViewPager) findViewById(R.id.dudu_aty_guide_contentPager);
        pager.setAdapter(adapter);
        // Only onPageSelected does work. ViewPager does not fire it for the page shown first, so
        // page 0 animates only when the user comes back to it.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                switch (page) {
                case 0:
                    // getRootView returns the window's root, so findViewById searches the whole
                    // hierarchy. The lookups rely on each page using its own id prefix: guide20_,
                    // guide21_ or guide22_.
                    instantiatePage0(pager.getChildAt(page).getRootView());
                    break;
                case 1:
                    instantiatePage1(pager.getChildAt(page).getRootView());
                    break;
                case 2:
                    instantiatePage2(pager.getChildAt(page).getRootView());
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    View instantiatePage0(View rootView) {
        AnimationHelper.scalAnimation(rootView.findViewById(R.id.guide20_main), 0, 500);
        AnimationHelper.translateLeftIn(rootView.findViewById(R.id.guide20_manicurist), 500, 1000);
        AnimationHelper.scalAnimation(rootView.findViewById(R.id.guide20_zan), 1800, 400);
        AnimationHelper.translateRightIn(rootView.findViewById(R.id.guide20_perfume), 2200, 800);
        AnimationHelper.scalAnimation(rootView.findViewById(R.id.guide20_text), 3000, 400);
        return rootView;
    }

    View instantiatePage1(View rootView) {
        AnimationHelper.scalAnimation(rootView.findViewById(R.id.guide21_main), 0, 500);
        AnimationHelper.translateLeftIn(rootView.findViewById(R.id.guide21_manicurist), 600, 1000);
        AnimationHelper.scalAnimation(rootView.findViewById(R.id.guide21_xiu), 1800, 400);
        AnimationHelper.roketAnimation(rootView.findViewById(R.id.guide21_roket1), 2200, -0.7f, 500);
        AnimationHelper.roketAnimation(rootView.findViewById(R.id.guide21_roket2), 2500, -0.6f, 500);
        AnimationHelper.scalAnimation(rootView.findViewById(R.id.guide21_text), 2200, 400);
        return rootView;
    }

    View instantiatePage2(View rootView) {
        AnimationHelper.scalAnimation(rootView.findViewById(R.id.guide22_main), 0, 500);
        // getDimension returns pixels. A width of 200 px sends the two diamonds -100 and 100, so
        // they move in opposite directions.
        float width = getResources().getDimension(R.dimen.guide_phone_width);
        AnimationHelper.diamondAnimation(rootView.findViewById(R.id.guide22_diamond1), 500, -width / 2, 500);
        AnimationHelper.diamondAnimation(rootView.findViewById(R.id.guide22_diamond2), 500, width / 2, 500);
        AnimationHelper.translateLeftIn(rootView.findViewById(R.id.guide22_manicurist), 600, 1000);
        AnimationHelper.scalAnimation(rootView.findViewById(R.id.guide22_wa), 1800, 400);
        AnimationHelper.scalAnimation(rootView.findViewById(R.id.guide22_text), 2200, 400);
        AnimationHelper.scalAnimation(rootView.findViewById(R.id.guide22_entrance), 2300, 400);
        return rootView;
    }

}
