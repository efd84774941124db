/*
 * Shows MenuBean entries as cells, and pads an odd-sized list with one extra cell at index
 * data.size(). That extra cell shows a bundled "add" drawable and fixed placeholder texts, and
 * isEnabled makes it unclickable. A real entry shows its own icon URL, or a local icon picked from
 * its jump type and state, along with its name and info. setData swaps the list and refreshes.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.MenuBean;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.JZTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewSubClassAdapter extends android.widget.BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private List<MenuBean> data;

    public NewSubClassAdapter(Context ctx, List<MenuBean> data) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.data = data;
    }

    public void setData(List<MenuBean> data) {
        // Replaces the reference and notifies at once. A null list makes getCount return 0.
        this.data = data;
        this.notifyDataSetChanged();
    }

    // An odd item count is padded with one placeholder cell
    @Override
    public int getCount() {
        // For example, 5 items give 6 cells, 4 items give 4, and a null list gives 0.
        return data == null ? 0 : data.size() % 2 == 0 ? data.size() : data.size() + 1;
    }

    @Override
    public MenuBean getItem(int position) {
        // Valid only for positions below data.size(). The padding cell at data.size() has no entry
        // in the list.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_sub_class, parent, false);
            holder = new ViewHolder();
            holder.menuImg = (SimpleDraweeView) convertView.findViewById(R.id.img_class);
            holder.menuName = (JZTextView) convertView.findViewById(R.id.tv_class_name);
            holder.menuInfo = (JZTextView) convertView.findViewById(R.id.tv_class_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An aspect ratio of 1 keeps every icon square, whether it is a real item or the
        // placeholder.
        holder.menuImg.setAspectRatio(1f);
        // This position is reached only when getCount padded an odd-sized list.
        if (position == data.size()) {
            holder.menuImg.setImageURI(Uri.parse("res:/" + R.drawable.add));
            holder.menuName.setText("敬请期待");
            holder.menuInfo.setText("更多服务上线");
        } else {
            MenuBean item = data.get(position);
            // With no icon URL, a bundled drawable is chosen from the jump type and from whether
            // the state equals 1.
            if (TextUtils.isEmpty(item.getIcon())) {
                holder.menuImg.setImageURI(Uri.parse("res:/" + MyHelp.getIconByType(item.getJumpType(), item.getState() == 1)));
            } else {
                holder.menuImg.setImageURI(Uri.parse(item.getIcon()));
            }
            holder.menuName.setText(item.getName());
            holder.menuInfo.setText(item.getInfo());
            holder.menuInfo.setSingleLine();
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables only the padding cell. With an even count, no position equals data.size(), so
        // every cell stays enabled.
        return position != data.size();
    }

    static class ViewHolder {
        SimpleDraweeView menuImg;
        TextView menuName;
        TextView menuInfo;
    }
}
