/*
 * Adapts a list of car entries into rows that each show a name and an asynchronously loaded
 * picture, with a letter header shown only on the first row of each initial group and the bottom
 * divider hidden on the last row of each group. getView takes the row's section as the upper-cased
 * first character of its initials, then scans the whole list forward and backward to find that
 * group's first and last positions, so the grouping only looks right when entries with the same
 * initial are contiguous. Pictures load through a ListImageLoader bound to the ListView, which
 * calls back into this adapter to set the bitmap.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.CarsFirstPageSortBean;
import com.fennenex.dudu.imageloader.ListImageLoader;

import java.util.List;

/**
 * 选择车型第一界面ListView的适配器
 *
 */
public class CarsFirstPageListAdapter extends android.widget.BaseAdapter implements SectionIndexer, ListImageLoader.ImageLoadingListener {
    private List<CarsFirstPageSortBean.CarsBean> list = null;
    private Context mContext;
    private ListImageLoader mLoadImage;

    public CarsFirstPageListAdapter(Context mContext, List<CarsFirstPageSortBean.CarsBean> list, ListView listView) {
        this.mContext = mContext;
        this.list = list;
        mLoadImage = new ListImageLoader(mContext, listView);
    }

    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 选择车型第一界面ListView的每一项
     */
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final CarsFirstPageSortBean.CarsBean car = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_cars_list_first_page_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.carImage = (ImageView) view.findViewById(R.id.car_image);
            viewHolder.layout = (RelativeLayout) view.findViewById(R.id.catalog_layout);
            viewHolder.view = view.findViewById(R.id.car_type_bottom_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Passes the position and this adapter as listener, so the bitmap reaches the row's
        // ImageView through onLoadingComplete.
        mLoadImage.loadImage(car.getPic(), viewHolder.carImage, position, this);

        //取第一个字母的阿斯克编码
        int section = getSectionForPosition(position);

            /*
             * 如果当前位置等于该分类首字母的Char的位置 ，则认为此上position是该分类第一次出现的index位置。
	         */
        if (position == this.getPositionForSection(section)) {
            // The header shows only when the forward scan finds no earlier entry with this
            // initial; e.g. for initials A, A, B, position 0 and position 2 show a header while
            // position 1 hides it.
            viewHolder.layout.setVisibility(View.VISIBLE);
            //设置首字母
            viewHolder.tvLetter.setText(car.getInitials());
        } else {
            viewHolder.layout.setVisibility(View.GONE);
        }

            /*
             * 判断该分组最后一次出现点,隐藏底部分隔线
	         */
        if (getLastPositionForSection(section) == position) {
            // With initials A, A, B, position 1 is the last A found by the backward scan, so its
            // divider is hidden just above B's header.
            viewHolder.view.setVisibility(View.GONE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }


        //显示中文字段
        viewHolder.tvTitle.setText(car.getName());


        return view;

    }


    /**
     * Holds the row's child views on the view tag so a recycled row skips the findViewById
     * lookups.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        ImageView carImage;
        RelativeLayout layout;
        View view;

    }


    /**
     * 根据当前分组的首字母的Char取第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Compares each entry's upper-cased first initial with the section and returns the first
        // match, or -1 if none; an entry with empty initials makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getInitials();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 取该段最后一次出现的位置
     */
    public int getLastPositionForSection(int section) {
        // Mirrors the forward scan from the end, so the first match is the group's last index.
        for (int i = getCount() - 1; i >= 0; i--) {
            String sortStr = list.get(i).getInitials();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Uses the same derivation as both scans so their comparisons agree; e.g. initials "bm"
        // give section 'B'.
        return list.get(position).getInitials().toUpperCase().charAt(0);
    }


    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Trims, then takes the first character upper-cased; e.g. " bmw" gives "B" while "3" gives
        // "#", and a blank string makes substring throw.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        // Returns null rather than an array of section labels.
        return null;
    }

    @Override
    public void onLoadingStarted(String imageUri, ImageView view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView view, String failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
        // Only completion acts: start and failure leave the ImageView as it was.
        view.setImageBitmap(loadedImage);
    }
}
