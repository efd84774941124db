/*
 * Binds a list of NewMenuBean entries into menu grid cells. Each cell shows an icon, a name, a
 * note and an optional tag, and a tap hands the cell's bean to ForwardHelper.subMenuClick. getView
 * reuses a recycled cell through the ViewHolder kept in its tag. It then resets every size, text,
 * colour and visibility on each bind, so nothing from the previous bean carries over. The display
 * metrics read once in the constructor decide whether the grid's vertical spacing is widened.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.ForwardHelper;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.ExpandableHeightGridView;
import com.fennenex.dudu.views.JZTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GridMenuAdapter extends android.widget.BaseAdapter {

    /**
     * Held as passed. A null list gives a count of zero, so getView is never asked for a row in
     * that case.
     */
    private final List<NewMenuBean> data;
    private final DisplayMetrics metrics;

    public GridMenuAdapter(Context context, List<NewMenuBean> data) {
        this.data = data;
        this.metrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A new cell is inflated with the parent's layout params but not attached, and its child
        // views are looked up once and kept in the tag for later binds.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_menu, parent,false);
            holder = new ViewHolder();
            holder.tvName = (JZTextView) convertView.findViewById(R.id.tv_name);
            holder.tvInfo = (JZTextView) convertView.findViewById(R.id.tv_info);
            holder.tvTag = (JZTextView) convertView.findViewById(R.id.tv_tag);
            holder.img = (SimpleDraweeView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams lp = holder.img.getLayoutParams();
        final NewMenuBean bean = data.get(position);
        // Logic ids 1 and 19 get the larger layout: a 15sp name, an 11sp note and a 40dp square
        // icon. Every other id gets 13sp, 10sp and 34dp.
        if(bean.getLogicId() == 1 || bean.getLogicId() == 19) {
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            lp.height = DisplayUtil.dip2px(parent.getContext(), 40);
            lp.width = DisplayUtil.dip2px(parent.getContext(), 40);
        } else {
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            lp.height = DisplayUtil.dip2px(parent.getContext(), 34);
            lp.width = DisplayUtil.dip2px(parent.getContext(), 34);
            // At densityDpi 240 or below, the grid's vertical spacing is set to 16dp. The cast
            // requires the parent to be an ExpandableHeightGridView.
            if(metrics.densityDpi <= 240) {
                ((ExpandableHeightGridView)parent).setVerticalSpacing(DisplayUtil.dip2px(parent.getContext(), 16));
            }
        }
        // The params object is edited in place, then set again so the icon is laid out at its new
        // size.
        holder.img.setLayoutParams(lp);
        // Without an icon URL, a bundled resource is loaded through the res:/ scheme using the id
        // that MyHelp.getSubIcon returns for the logic id.
        if(TextUtils.isEmpty(bean.getIconUrl())) {
            holder.img.setImageURI(Uri.parse("res:/" + MyHelp.getSubIcon(bean.getLogicId())));
        } else {
            holder.img.setImageURI(Uri.parse(bean.getIconUrl()));
        }
        holder.tvName.setText(bean.getName());
        holder.tvInfo.setText(bean.getNote());
        if(!TextUtils.isEmpty(bean.getTagText())) {
            holder.tvTag.setText(bean.getTagText());
            holder.tvTag.setVisibility(View.VISIBLE);
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }
        // The tag colour is stored as hex without '#', so '#' is prefixed here. A value
        // Color.parseColor cannot read throws. With no value, the tag text is white.
        if(!TextUtils.isEmpty(bean.getTagColor())) {
            holder.tvTag.setTextColor(Color.parseColor("#" + bean.getTagColor()));
        } else {
            holder.tvTag.setTextColor(Color.parseColor("#ffffff"));
        }
        // Only whether noteTextColor is empty matters: any value selects the red colour state
        // list, and its content is never parsed.
        if(!TextUtils.isEmpty(bean.getNoteTextColor())) {
            holder.tvInfo.setTextColor(parent.getContext().getResources().getColorStateList(R.color.info_sub_clean_red_color));
        } else {
            holder.tvInfo.setTextColor(parent.getContext().getResources().getColorStateList(R.color.info_sub_clean_normal_color));
        }
        // A new listener is set on every bind, so a recycled cell forwards the bean it now shows
        // rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForwardHelper.subMenuClick(parent.getContext(), bean, "");
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public SimpleDraweeView img;
        public JZTextView tvName;
        public JZTextView tvInfo;
        public JZTextView tvTag;
    }
}
