/*
 * Feeds a RecyclerView with an optional header view followed by one row per parent menu. Each row
 * shows the menu name above a grid of its children, backed by a new GridMenuAdapter. When a header
 * exists it sits at position 0 and every data index shifts by one. getItemViewType,
 * onBindViewHolder and getItemCount all apply that same offset, so they must change together.
 * removeHeader drops the header and refreshes every row.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.ParentMenuBean;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.views.ExpandableHeightGridView;
import com.fennenex.dudu.views.JZTextView;

import java.util.List;

public class SubCleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ParentMenuBean> data;
    private View header;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Read once at construction. Its densityDpi sets how many grid columns each row gets.
     */
    private DisplayMetrics metrics;

    public SubCleanAdapter(Context context, List<ParentMenuBean> data) {
        this.data = data;
        getDensity(context);
    }

    public SubCleanAdapter(Context context, List<ParentMenuBean> data, View header) {
        this.data = data;
        this.header = header;
        getDensity(context);
    }

    public void removeHeader() {
        header = null;
        notifyDataSetChanged();
    }

    private void getDensity(Context context){
        metrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_HEADER) {
            // The header holder wraps the one header view given to the constructor rather than
            // inflating a new one.
            holder = new HeaderViewHolder(header);
            return holder;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_clean, parent, false);
            holder = new ItemViewHolder(v);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while a header is set; without one, every position is an
        // item.
        if (header != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is left as given and only item rows are bound. With a header, position 3
        // reads data index 2.
        if (header == null || position != 0) {
            int newPosition = header == null ? position : position - 1;
            ItemViewHolder ivHolder = (ItemViewHolder) holder;
            ParentMenuBean item = data.get(newPosition);

            // Above 240 dpi a spread style of 2 gives two columns and any other style gives three.
            // At 240 dpi or below every grid gets two columns.
            if (metrics.densityDpi > 240) {
                if (item.getSpreadStyle() == 2) {
                    ivHolder.gridLayout.setNumColumns(2);
                } else {
                    ivHolder.gridLayout.setNumColumns(3);
                }
            } else {
                ivHolder.gridLayout.setNumColumns(2);
            }

            ivHolder.tvClassName.setText(item.getName());
            // A new child adapter is built on every bind, so a recycled row never shows another
            // menu's children.
            GridMenuAdapter adapter = new GridMenuAdapter(holder.itemView.getContext(), item.getChildren());
            ivHolder.gridLayout.setAdapter(adapter);
            ivHolder.gridLayout.setEnabled(true);
            // Spacing of 22dp vertically and 5dp horizontally, converted to pixels for the current
            // screen.
            ivHolder.gridLayout.setVerticalSpacing(DisplayUtil.dip2px(holder.itemView.getContext(), 22));
            ivHolder.gridLayout.setHorizontalSpacing(DisplayUtil.dip2px(holder.itemView.getContext(), 5));
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row. A header with 4 menus gives 5, a header with null data gives 1,
        // and no header with null data gives 0.
        return header != null ? data == null ? 1 : data.size() + 1 : data == null ? 0 : data.size();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the name text and grid once per inflated row so that binding can reuse them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final JZTextView tvClassName;
        public final ExpandableHeightGridView gridLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvClassName = (JZTextView) itemView.findViewById(R.id.tv_class_name);
            gridLayout = (ExpandableHeightGridView) itemView.findViewById(R.id.grid_menu);
        }
    }
}
