/*
 * Builds a three-page pager by inflating one fixed layout per position and adding it to the
 * ViewPager container. The first page starts GuideAnimations calls with rising delay arguments,
 * and the last page attaches the stored click listener to its entrance view. Each page's view is
 * also its key object, which destroyItem and isViewFromObject rely on.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.fennenex.dudu.R;

public class GuideAnimPagerAdapter extends PagerAdapter {

    private OnClickListener clickListener;
    private final LayoutInflater inflater;

    public GuideAnimPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Call this before the third page is instantiated, because the listener is read only at that
     * point and a later call does not reach a page already built.
     */
    public final void setClickListener(OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // Fixed count, matching switch cases 0 to 2 below.
        return 3;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Stays null for any position outside 0 to 2.
        View itemView = null;
        switch (position) {
            case 0:
                itemView = inflater.inflate(R.layout.dudu_aty_guide20, null);
                ((ViewPager) container).addView(itemView, 0);
                GuideAnimations.animate(itemView.findViewById(R.id.guide20_main), 0L, 500);
                GuideAnimations.animateDelayed(itemView.findViewById(R.id.guide20_manicurist), 500L);
                GuideAnimations.animate(itemView.findViewById(R.id.guide20_zan), 1800L, 400);
                GuideAnimations.animateDefault(itemView.findViewById(R.id.guide20_perfume));
                GuideAnimations.animate(itemView.findViewById(R.id.guide20_text), 3000L, 400);
                break;
            
            case 1:
                itemView = inflater.inflate(R.layout.dudu_aty_guide21, null);
                ((ViewPager) container).addView(itemView, 0);
                break;
            
            case 2:
                itemView = inflater.inflate(R.layout.dudu_aty_guide22, null);
                ((ViewPager) container).addView(itemView, 0);
                itemView.findViewById(R.id.guide22_entrance).setOnClickListener(clickListener);
                break;
        }
        return itemView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
