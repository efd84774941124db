/*
 * Holds the child views of a sent image message row, found by id once at construction so a
 * RecyclerView adapter can bind them without repeated searches. Compared with the received row, it
 * also keeps a progress bar, an error icon and the fontImageView container.
 */
package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class ImageMessageSendHolder extends  RecyclerView.ViewHolder   {
    public View rootView;
    public RelativeLayout fontImageView;
    public ImageView avatarIv;
    public ImageView imageView;
    public ProgressBar progressBar;
    public ImageView errorIv;
    public TextView dateTv;
    public RelativeLayout dateRootView;

    /**
     * The fields are public and set only here. An id missing from the inflated layout leaves its
     * field null.
     */
    public ImageMessageSendHolder(View view) {
        super(view);
        rootView = view;
        avatarIv = (ImageView) view.findViewById(R.id.avatarIv);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        progressBar = (ProgressBar)view. findViewById(R.id.progress_bar);
        errorIv = (ImageView)view. findViewById(R.id.message_error_iv);
        dateTv = (TextView) view.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) view.findViewById(R.id.dateRootView);
        fontImageView = (RelativeLayout)view. findViewById(R.id.fontImageView);
    }
}
