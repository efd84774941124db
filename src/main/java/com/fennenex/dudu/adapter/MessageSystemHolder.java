/*
 * Holds a row's root view and its contentTv text view, the only child looked up, found once at
 * construction.
 */
package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class MessageSystemHolder extends RecyclerView.ViewHolder {
    public TextView contentTv;
    public View rootView;

    public MessageSystemHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        contentTv = (TextView) rootView.findViewById(R.id.contentTv);

    }
}
