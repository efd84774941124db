/*
 * Feeds banner images to a ViewPager through RecyclingPagerAdapter, optionally as an endless loop,
 * and opens a banner's URL on tap. With looping on and more than one banner, getCount reports 3000
 * pages and getPosition folds each pager position back to a banner index by modulo size. Once the
 * adapter is registered as the pager's page change listener, onPageSelected moves the PageMarker
 * indicator. size mirrors data.size() and is refreshed by setData, which also resets the marker to
 * its first dot.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.BannerBean;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.ForwardHelper;
import com.fennenex.dudu.views.PageMarker;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class InfinitViewPagerAdapter extends RecyclingPagerAdapter implements ViewPager.OnPageChangeListener{

    private List<BannerBean> data;
    private Context mContext;

    private boolean infiniteLoop = false;
    private PageMarker marker;
    /**
     * Cached banner count used by getPosition and the marker. Only the data constructor and
     * setData update it.
     */
    private int size;
    private boolean isRoundCorner = false;

    /**
     * data must be non-null here, since its size is read at once.
     */
    public InfinitViewPagerAdapter(Context context, List<BannerBean> data, boolean isRoundCorner) {
        this.data = data;
        this.mContext = context;
        this.size = data.size();
        this.isRoundCorner = isRoundCorner;
    }

    /**
     * Leaves data null and size 0, so getCount is 0 until setData is called.
     */
    public InfinitViewPagerAdapter(Context context, boolean isRoundCorner) {
        this.mContext = context;
        this.isRoundCorner = isRoundCorner;
    }

    /**
     * Uses size as it stands at the time of the call, so with the data-less constructor the count
     * is 0 until setData updates it. Errors from the marker are printed, not thrown.
     */
    public void setPageMarker(PageMarker marker) {
        this.marker = marker;
        marker.setCount(size);
        try {
            marker.setIndex(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(List<BannerBean> data) {
        this.size = data.size();
        this.data = data;
        if(marker != null) {
            marker.setCount(size);
            try {
                marker.setIndex(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    public List<BannerBean> getData() {
        return data;
    }

    /**
     * POSITION_NONE makes ViewPager discard and recreate every page on notifyDataSetChanged, so
     * pages bound to old banners are rebuilt after setData.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Built fresh for each new page view: a pager_empty placeholder while loading, and corners
     * rounded to 5dp converted to pixels.
     */
    private GenericDraweeHierarchy getHierarchy() {
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setPlaceholderImage(R.drawable.pager_empty);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(DisplayUtil.dip2px(mContext, 5));
        hierarchy.setRoundingParams(roundingParams);
        return hierarchy;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            // The drawee itself is the page view, so no layout is inflated.
            convertView = holder.img = new SimpleDraweeView(mContext);
            if(isRoundCorner) {
                holder.img.setHierarchy(getHierarchy());
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(data != null) {
            // The pager position is folded to a banner index first. For example, with 4 banners
            // looping, position 2999 binds banner 2999 % 4 = 3.
            holder.img.setImageURI(Uri.parse(data.get(
                    getPosition(position)).getPic()));
        }
        // The listener is replaced on each bind, so a recycled page acts on its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(data != null && !TextUtils.isEmpty(
                        data.get(getPosition(position)).getUrl())) {
                    ForwardHelper.bannerClick(mContext, data.get(
                            getPosition(position)).getUrl());
                } else {
                    // A banner without a URL is only logged.
                    RalsarioLog.writeLogAction(mContext, "HomeFragment",
                            "banner_" + getPosition(position), 0);
                }

            }
        });
        return convertView;
    }

    private void setImageSize(SimpleDraweeView img) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        img.setLayoutParams(lp);
        img.setAspectRatio(1f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if(marker != null) {
            try {
                marker.setIndex(getPosition(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private static class ViewHolder {
        SimpleDraweeView img;
    }

    @Override
    public int getCount() {
        // Zero or one banner gives exactly that count with no looping. For example, 1 banner is 1
        // page even with infiniteLoop on.
        if(data == null || data.size() <= 1) {
            return data == null ? 0 : data.size();
        } else {
            return infiniteLoop ? 3000 : data.size();
        }

    }

    /**
     * Returns 0 when there are no banners or only one. Otherwise it returns position modulo size
     * when looping, or the position unchanged when not.
     */
    private int getPosition(int position) {
        if(size <= 0) {
            position = 0;
        } else if(data != null && data.size() <= 1) {
            position = 0;
        } else if(infiniteLoop) {
            position = position % size;
        }
        return position;
    }

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    /**
     * getCount depends on this flag, so set it before attaching the adapter or follow it with
     * notifyDataSetChanged. ViewPager rejects a count change it was not notified of.
     */
    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }
}
