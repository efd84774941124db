/*
 * Binds category entries to cells inflated from a layout id given at construction, each showing an
 * icon through a Fresco view, a title and an optional coloured tag. Data arrives through setData,
 * which refreshes the view. A click is logged with the entry's one-based position and then
 * forwarded to a listener typed by HomeMenuAdapter.
 */
package com.fennenex.dudu.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.CategoryBean;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.JZTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 首页分类列表的适配器
 */
public class CategoryAdapter extends android.widget.BaseAdapter {
    private List<CategoryBean> data;
    private HomeMenuAdapter.OnItemClickListener listener;
    private int layoutId;

    public CategoryAdapter(int id) {
        layoutId = id;
    }

    @Override
    public int getCount() {
        // Before setData is called data is null, so zero rows are reported and getView is not
        // reached.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(final int position) {
        // Items are not exposed here; rows read data directly and every id is 0.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View v, final ViewGroup parent) {
        final CategoryBean item = data.get(position);
        final ViewHolder holder;
        View view = v;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder.tvTitle = (JZTextView) view.findViewById(R.id.tv_cate_title);
            holder.tvHot = (JZTextView) view.findViewById(R.id.tv_hot);
            holder.imgIcon = (SimpleDraweeView) view.findViewById(R.id.icon_cate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.imgIcon.setImageURI(Uri.parse(item.getImage()));
        holder.tvTitle.setText(item.getTitle());
        // Null or empty tag text hides the badge.
        if (TextUtils.isEmpty(item.getTagtext())) {
            holder.tvHot.setVisibility(View.GONE);
        } else {
            holder.tvHot.setVisibility(View.VISIBLE);
            holder.tvHot.setText(item.getTagtext());
            if (!TextUtils.isEmpty(item.getTagColor())) {
                // The colour is stored without a leading '#', e.g. "FF6600" becomes "#FF6600";
                // malformed text makes Color.parseColor throw IllegalArgumentException.
                holder.tvHot.setTextColor(Color.parseColor("#" + item.getTagColor()));
                holder.tvHot.setBackgroundDrawable(MyHelp.getColorBg(item.getTagColor()));
            }
        }
        // A fresh listener per bind captures this row's item and position, so a recycled view
        // reports its current entry; with no listener set the click is neither logged nor
        // forwarded, and position 0 logs "category_1".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    RalsarioLog.writeLogAction(parent.getContext(), "HomeFragment", "category_" + (position + 1), 0);
                    listener.onItemClick(item);
                }
            }
        });
        return view;
    }

    public List<CategoryBean> getData() {
        return data;
    }

    /**
     * Replaces the list reference and notifies so the view re-reads count and rows.
     */
    public void setData(List<CategoryBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(HomeMenuAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        private JZTextView tvTitle;
        private JZTextView tvHot;
        private SimpleDraweeView imgIcon;
    }
}
