/*
 * Splits category entries into pages of up to ten, each a five-column grid on one ViewPager page,
 * and keeps a PageMarker in step with the selected page. setData resets the marker's count and
 * index before refreshing, and getItemPosition returning POSITION_NONE makes the pager recreate
 * its pages on each refresh. Each page binds a new CommonAdapter over a sublist of the data, whose
 * clicks log the entry's overall one-based index and then forward it to the listener.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.CategoryBean;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.PageMarker;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

/**
 * 首页分类的翻页适配器，每页最多10个，分5列显示
 */
public class CategoryPagerAdapter extends RecyclingPagerAdapter implements ViewPager.OnPageChangeListener {

    private List<CategoryBean> data;
    private HomeMenuAdapter.OnItemClickListener listener;
    private PageMarker marker;
    private Context mContext;

    public CategoryPagerAdapter(Context context, PageMarker marker) {
        this.marker = marker;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages: 23 entries give 2.3, so 3 pages; 20 give 2; an empty or null
        // list gives 0.
        return data == null ? 0 : (int) Math.ceil(data.size() / 10.0);
    }

    public List<CategoryBean> getData() {
        return data;
    }

    public void setData(List<CategoryBean> data) {
        this.data = data;
        // The marker learns the new page count before the refresh; exceptions from setIndex are
        // printed and ignored so notifyDataSetChanged still runs.
        marker.setCount(getCount());
        try {
            marker.setIndex(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(final Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        try {
            // Moves the marker to the selected page, then logs the page number one-based, e.g.
            // page 0 as "c_slid_1".
            marker.setIndex(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RalsarioLog.writeLogAction(mContext, "HomeFragment", "c_slid_" + (position + 1), 0);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public View getView(final int position, final View v, final ViewGroup container) {
        int end;
        // Clamps the last index to the list end: with 23 entries, page 2 computes 29, which is
        // past the end, so end is 22 and the page holds entries 20 to 22.
        if ((position * 10 + 9) >= data.size()) {
            end = data.size() - 1;
        } else {
            end = position * 10 + 9;
        }

        // subList takes an exclusive end, hence end + 1; page 0 of a full list covers indices 0 to
        // 9.
        final List<CategoryBean> contents = data.subList(position * 10, end + 1);

        final PagerViewHolder holder;
        View view = v;
        if (view == null) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_category_single_page, container, false);
            holder = new PagerViewHolder();
            holder.grid = (GridView) view.findViewById(R.id.grid_category);
            view.setTag(holder);
        } else {
            holder = (PagerViewHolder) view.getTag();
        }
        // The column count and a new grid adapter are set on every bind, so a recycled page drops
        // its previous entries.
        holder.grid.setNumColumns(5);
        holder.grid.setAdapter(new CommonAdapter<CategoryBean>(mContext, contents, R.layout.home_item_category_pager) {

            @Override
            public void convert(final CommonViewHolder holder, final CategoryBean item, final int pos) {
                holder.setImageResource(R.id.icon_cate, item.getImage());
                holder.setText(R.id.tv_cate_title, item.getTitle());
                if (TextUtils.isEmpty(item.getTagtext())) {
                    holder.getView(R.id.tv_hot).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_hot).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_hot, item.getTagtext());
                    // A colour that fails to parse is printed and skipped, leaving the badge text
                    // shown without styling.
                    try {
                        if (!TextUtils.isEmpty(item.getTagColor())) {
                            ((TextView) holder.getView(R.id.tv_hot)).setTextColor(Color.parseColor("#" + item.getTagColor()));
                            holder.getView(R.id.tv_hot).setBackgroundDrawable(MyHelp.getColorBg(item.getTagColor()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Repeats the tag text already set in the branch above; visibility still comes
                // from that branch.
                holder.setText(R.id.tv_hot, item.getTagtext());

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Logs the overall index, page times ten plus the one-based slot; e.g.
                            // page 1, slot 3 logs "category_14".
                            RalsarioLog.writeLogAction(mContext, "HomeFragment", "category_" + (position * 10 + (pos + 1)), 0);
                            listener.onItemClick(item);
                        }
                    }
                });

            }
        });
        return view;
    }

    public void setListener(HomeMenuAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    static class PagerViewHolder {
        private GridView grid;
    }
}
