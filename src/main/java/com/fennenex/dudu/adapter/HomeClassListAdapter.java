/*
 * Lists MenuBean categories as rows with an icon, a name, an info line and a section header
 * decided in getView. Icons come from the bean's own URL or, failing that, from a table that
 * initImage builds in both constructors, mapping jump type to drawable. Data can be given at
 * construction or later through setData. With hasFooter set, both paths drop the last two entries
 * of the given list before use.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.MenuBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Category list. A section header appears on a row whose type name differs from the row at the
 * previous position, unless hasCleanAndBeauty hides all headers.
 */
public class HomeClassListAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private List<MenuBean> mList;
    private String lastSection = "";
    private boolean hasFooter;
    private boolean hasCleanAndBeauty = false;
    private SparseIntArray imgMap = new SparseIntArray();

    public HomeClassListAdapter(Context context, List<MenuBean> list, boolean hasCleanAndBeauty, boolean hasFooter) {
        super();
        this.mContext = context;
        this.mList = list;
        this.hasCleanAndBeauty = hasCleanAndBeauty;
        this.hasFooter = hasFooter;
        // Entries are removed from the caller's own list, so the caller sees it shrink. A list
        // with fewer than two entries throws IndexOutOfBoundsException.
        if(hasFooter) {
            this.mList.remove(list.size() - 1);
            this.mList.remove(list.size() - 1);
        }
        initImage();
    }

    /**
     * Leaves mList null, so getCount reports zero until setData supplies a list.
     */
    public HomeClassListAdapter(Context context, boolean hasCleanAndBeauty, boolean hasFooter) {
        super();
        this.mContext = context;
        this.hasCleanAndBeauty = hasCleanAndBeauty;
        this.hasFooter = hasFooter;
        initImage();
    }

    /**
     * Keys are bean jump types and values are drawable ids. Several types share one image: 27 and
     * 127, 107 and 37, and 106 and 41.
     */
    private void initImage() {
        imgMap.put(101, R.drawable.class_house_keeping);
        //美容
        imgMap.put(102, R.drawable.class_beauty);
        //助手
        imgMap.put(103, R.drawable.class_assistant);
        //空气净化
        imgMap.put(106, R.drawable.main_air_clean);
        //日常保洁
        imgMap.put(1, R.drawable.class_daily_clean);
        //深度保洁
        imgMap.put(19, R.drawable.class_deep_clean);
        //家电保养
        imgMap.put(105, R.drawable.class_home_maintain);
        //搬家服务
        imgMap.put(104, R.drawable.class_move);
        //货的
        imgMap.put(27, R.drawable.class_freight);
        imgMap.put(127, R.drawable.class_freight);
        //美甲
        imgMap.put(26, R.drawable.class_nail);
        imgMap.put(28, R.drawable.class_eyelash);
        imgMap.put(29, R.drawable.class_nail_clean);
        imgMap.put(30, R.drawable.class_yuesao);
        imgMap.put(17, R.drawable.class_cook);
        //美到家
        imgMap.put(31, R.drawable.class_meidaojia);
        imgMap.put(32, R.drawable.class_diandao);
        //车服务
        imgMap.put(107, R.drawable.class_car);
        //脚底排毒
        imgMap.put(34, R.drawable.class_foot);
        imgMap.put(37, R.drawable.class_car);
        //陪练 - 健身
        imgMap.put(33, R.drawable.class_peilian);
        //玻璃隔膜
        imgMap.put(38, R.drawable.class_glass);
        //冰箱清洗
        imgMap.put(40, R.drawable.main_freezer);
        imgMap.put(42, R.drawable.main_micro_wave);
        imgMap.put(41, R.drawable.main_air_clean);
    }

    /**
     * Applies the same footer trimming as the first constructor to the new list, again removing
     * from that list itself, then asks the view to rebind every row.
     */
    public void setData(List<MenuBean> list) {
        this.mList = list;
        if(hasFooter) {
            this.mList.remove(list.size() - 1);
            this.mList.remove(list.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MenuBean getItem(int i) {
        // Unlike getCount, this expects mList to be set and the index to be in range.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            // Inflates against the parent for its layout params without attaching the row. The
            // child views are found once and kept in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_class_list_item, parent, false);
            holder = new ViewHolder();
            holder.img = (SimpleDraweeView) convertView.findViewById(R.id.img_class);
            holder.tvSection = (TextView) convertView.findViewById(R.id.tv_section);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_class_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuBean bean = mList.get(position);
        if(hasCleanAndBeauty) {
            holder.tvSection.setVisibility(View.GONE);
            bean = mList.get(position);
        } else {
            // The header is compared with the type name of position - 1, so binding order does not
            // matter. Position 0 always shows its header.
            String prevSection = position != 0 ? mList.get(position - 1).getTypeName() : null;
            if(prevSection != null && prevSection.equals(bean.getTypeName())) {
                holder.tvSection.setVisibility(View.GONE);
            } else {
                holder.tvSection.setVisibility(View.VISIBLE);
                holder.tvSection.setText(bean.getTypeName());
            }
            lastSection = bean.getTypeName();
        }
        // Forces a square icon whatever the row height.
        holder.img.setAspectRatio(1f);
        if(TextUtils.isEmpty(bean.getIcon())) {
            // For an unmapped jump type, SparseIntArray.get returns 0, which gives the URI res:/0.
            holder.img.setImageURI(Uri.parse("res:/" + imgMap.get(bean.getJumpType())));
        } else {
            holder.img.setImageURI(Uri.parse(bean.getIcon()));
        }
        // Name and info are set on every bind, so recycled rows never keep old text.
        holder.tvName.setText(bean.getName());
        holder.tvInfo.setText(bean.getInfo());
        return convertView;
    }


    static class ViewHolder {
        SimpleDraweeView img;
        TextView tvSection;
        TextView tvName;
        TextView tvInfo;
    }
}
