/*
 * Pairs view creation with binding for one row type; BaseAdapter keeps one processor per
 * registered type.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class ViewProcesser {
    public abstract RecyclerView.ViewHolder creatView(ViewGroup viewGroup);
    public abstract void bindView(RecyclerView.ViewHolder viewHolder, int position);
}
