/*
 * Holds a RecyclerView row's root view and its content text view, looked up once when the holder
 * is created so that binding can reuse them.
 */
package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class TestViewHolder extends RecyclerView.ViewHolder {
    public TextView contentTv;
    public View rootView;

    public TestViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
    }
}
