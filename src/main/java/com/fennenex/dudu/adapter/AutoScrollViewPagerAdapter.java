/*
 * Shows banner images in a ViewPager, one SimpleDraweeView per page, each loaded from a bean's
 * picture URL; tapping a page passes that bean's URL to ForwardHelper.bannerClick. The adapter
 * also serves as the pager's page-change listener and moves an optional PageMarker to the selected
 * item. When infinite looping is on and there are at least two items, getCount reports 3000 pages
 * and getPosition folds every page index back into the list. setData and setPageMarker both reset
 * the marker to the current count and index 0.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.BannerBean;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.ForwardHelper;
import com.fennenex.dudu.views.PageMarker;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AutoScrollViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<BannerBean> data;
    private Context mContext;
    /**
     * Cached item count used by the marker and by getPosition's modulo; it is updated only in the
     * first constructor and in setData, so it stays 0 after the two-argument constructor until
     * setData runs.
     */
    private int size;
    private PageMarker marker;
    private boolean infiniteLoop = false;


    private boolean isRoundCorner = false;




    public AutoScrollViewPagerAdapter(Context context,
                                      List<BannerBean> data,boolean isRoudCorner) {
        this.data = data;
        this.mContext = context;
        // The list must be non-null here, since its size is read at once.
        size=data.size();
        this.isRoundCorner = isRoudCorner;
    }
    public AutoScrollViewPagerAdapter(Context context,
                                     boolean isRoudCorner) {
        this.mContext = context;
        this.isRoundCorner = isRoudCorner;
    }

    public void setPageMarker(PageMarker marker)
    {
        this.marker=marker;
        // Uses the cached size, so a marker attached before any data gets a count of 0 until
        // setData runs.
        marker.setCount(size);
        try {
            marker.setIndex(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void setData(List<BannerBean> list)
    {
        size = list.size();
        this.data = list;
        if(marker!=null)
        {
            marker.setCount(size);
            try {
                marker.setIndex(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.notifyDataSetChanged();
    }


    /**
     * Builds a fresh hierarchy on each call, because every page gets its own view; it sets the
     * pager_empty placeholder and a 5dp corner radius converted to pixels.
     */
    private GenericDraweeHierarchy getHierarchy() {
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(this.mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder
                .build();
        hierarchy.setPlaceholderImage(R.drawable.pager_empty);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(DisplayUtil.dip2px(this.mContext, 5));
        hierarchy.setRoundingParams(roundingParams);
        return hierarchy;
    }





    @Override
    public int getCount() {
        // A null list gives 0 pages, and a list of 0 or 1 items gives exactly that count, so a
        // single banner never loops.
        if (data==null){
            return 0;
        }else if(data!=null&&data.size()<=1){
            return data.size();
        }

        if (infiniteLoop) {
            return 3000;
        } else {
            return data.size();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the notifyDataSetChanged in setData drop and rebuild every page
        // instead of keeping views that show old data.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;

        final SimpleDraweeView img = new SimpleDraweeView(mContext);

        if (isRoundCorner) {
            img.setHierarchy(getHierarchy());
        }

        if (data != null) {
            // The folded index keeps the lookup inside the list even when the pager reports one of
            // 3000 virtual pages.
            img.setImageURI(Uri.parse(data.get(getPosition(position)).getPic()));
        }

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is looked up at click time through the data field, so a page built
                // before setData opens the URL from the new list at the same folded index.
                ForwardHelper.bannerClick(mContext,data.get(getPosition(position)).getUrl());
            }
        });

        view = img;

        container.addView(view);

        return view;
    }

    /**
     * Example: with 4 items and looping on, page 1502 maps to 1502 % 4 = 2; with one item or a
     * size of 0 it returns 0; without looping the index is returned unchanged.
     */
    private int getPosition(int position) {
        if (size > 0) {
            if (data!=null&&data.size() <= 1)
            {
                position = 0;
            }else if (infiniteLoop) {
                position = position % size;
            }
        } else {
            position = 0;
        }
        return position;
    }

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if(marker!=null)
        {
            try {
                // Passes the folded index so the marker stays within 0..size-1 while the pager is
                // on a high virtual page.
                marker.setIndex(getPosition(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
