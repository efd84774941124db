/*
 * Holds a row's root view and its dateTv text view, looked up once when the holder is built.
 */
package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class MessageDateHolder extends RecyclerView.ViewHolder {
    public TextView dateTv;
    public View rootView;

    public MessageDateHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.dateTv = (TextView) rootView.findViewById(R.id.dateTv);
    }
}
