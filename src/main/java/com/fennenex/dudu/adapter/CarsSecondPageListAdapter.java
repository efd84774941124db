/*
 * Adapts a flat list in which company entries act as group headers and the other entries as car
 * series rows. A company entry shows only its name as a tag between two separator lines and is
 * disabled, while a series entry shows its name and either a loaded picture or a default car
 * drawable. A row's bottom divider is hidden when the next entry is a company header or the row is
 * last, so no group ends with a trailing line. Pictures load through a ListImageLoader bound to
 * the ListView, which calls back into this adapter with the result.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.CarsFirstPageSortBean;
import com.fennenex.dudu.imageloader.ListImageLoader;

import java.util.List;

/**
 * 选择车型第二界面ListView的适配器
 */
public class CarsSecondPageListAdapter extends android.widget.BaseAdapter implements ListImageLoader.ImageLoadingListener {
    private List<CarsFirstPageSortBean.CarsBean> list = null;
    private Context mContext;
    private List<CarsFirstPageSortBean.CarsBean> company;
    private List<List<CarsFirstPageSortBean.CarsBean>> mListItem;
    private ListImageLoader mImageLoad;

    public CarsSecondPageListAdapter(Context mContext, List<CarsFirstPageSortBean.CarsBean> list, ListView listView) {
        this.mContext = mContext;
        this.list = list;
        mImageLoad = new ListImageLoader(mContext, listView);
    }


    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Company rows return false so they act as non-clickable headers; series rows defer to
        // BaseAdapter.
        CarsFirstPageSortBean.CarsBean series = list.get(position);
        if (series.isIscompany()) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        final CarsFirstPageSortBean.CarsBean series = list.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_cars_list_second_page_item, null);
            holder.line1 = (LinearLayout) view.findViewById(R.id.choose_car_line1);
            holder.line2 = (LinearLayout) view.findViewById(R.id.split_line_2);
            holder.tvTag = (TextView) view.findViewById(R.id.title_view);
            holder.tvTitle = (TextView) view.findViewById(R.id.title);
            holder.image = (ImageView) view.findViewById(R.id.car_image);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            holder.bottomLine = (LinearLayout) view.findViewById(R.id.choose_car_type_bottom_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every visibility is set in both branches because a recycled view may last have shown the
        // other kind of row.
        if (series.isIscompany()) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.tvTag.setText(series.getName());
        } else {
            holder.tvTag.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(series.getName());
            // A null picture goes straight to the default drawable; a load that fails reaches the
            // same drawable through onLoadingFailed.
            if (series.getPic() != null) {
                mImageLoad.loadImage(series.getPic(), holder.image, position, this);
            } else {
                holder.image.setImageResource(R.drawable.car);
            }
        }

        // Looks one entry ahead: with series, series, company, position 1 hides its line because
        // position 2 is a header, and the last row always hides it.
        if (position < list.size() - 1) {
            CarsFirstPageSortBean.CarsBean nextSeries = list.get(position + 1);
            if (nextSeries.isIscompany()) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }

        return view;
    }


    class ViewHolder {
        TextView tvTag;
        TextView tvTitle;
        ImageView image;
        LinearLayout line1;
        LinearLayout line2;
        LinearLayout bottomLine;
        RelativeLayout itemLayout;
    }

    @Override
    public void onLoadingStarted(String imageUri, ImageView view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView view, String failReason) {
        // Shows the default car image, matching the null-picture case in getView.
        view.setImageResource(R.drawable.car);
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
        view.setImageBitmap(loadedImage);
    }
}
