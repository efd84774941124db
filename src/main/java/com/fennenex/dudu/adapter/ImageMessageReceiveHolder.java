/*
 * Holds the child views of a received image message row for a RecyclerView adapter, looking each
 * one up by id once so binding never searches the view tree again.
 */
package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class ImageMessageReceiveHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView avatarIv;
    public ImageView imageView;
    public TextView dateTv;
    public RelativeLayout dateRootView;

    /**
     * Any id absent from the inflated layout leaves its field null.
     */
    public ImageMessageReceiveHolder(View view) {
        super(view);
        rootView = view;
        avatarIv = (ImageView) view.findViewById(R.id.avatarIv);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        dateTv = (TextView) view.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) view.findViewById(R.id.dateRootView);
    }
}
