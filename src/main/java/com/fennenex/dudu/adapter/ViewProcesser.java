package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Creates and binds the RecyclerView holders for one item type, based only on the item at that
 * position.
 */
public abstract class ViewProcesser {
    /**
     * 创建一个ViewHolder
     *
     * @param parent 容器控件
     * @return 创建好的ViewHolder
     */
    public abstract RecyclerView.ViewHolder creatView(ViewGroup parent);

    /***
     * 根据位置绑定ViewHolder，
     * 只需要绑定当前ViewProcesser 对应的条目
     *
     * @param holder bindViewHolder传进来的viewHolder
     * @param pos    该条目在adapter 中的位置
     */
    public abstract void bindView(RecyclerView.ViewHolder holder, int pos);
}
