/*
 * Caches a message row's views: the avatar image, the content text, and the date text with its
 * dateRootView container. All are found once by id in the row passed to the constructor.
 */
package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class MessageReceiveHolder extends RecyclerView.ViewHolder {
    public ImageView avatarIv;
    public TextView contentTv;
    public TextView dateTv;
    public RelativeLayout dateRootView;

    /**
     * The same object as the inherited itemView.
     */
    public View rootView;

    public MessageReceiveHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.avatarIv = (ImageView) rootView.findViewById(R.id.avatarIv);
        this.contentTv = (TextView) rootView.findViewById(R.id.contentTv);
        this.dateTv = (TextView) rootView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) rootView.findViewById(R.id.dateRootView);
    }
}
