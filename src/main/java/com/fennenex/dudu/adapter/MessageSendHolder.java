/*
 * Caches a message row's views once at construction: the avatar, the content text, a progress bar,
 * an error image, and the date text with its dateRootView container. Any id missing from the
 * inflated row leaves its field null.
 */
package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class MessageSendHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;//等待框
    public ImageView avatarIv;
    public TextView contentTv;
    /**
     * Found under the id message_error_iv, unlike most fields here, whose ids match their names.
     */
    public ImageView errorIv;
    public TextView dateTv;
    public RelativeLayout dateRootView;
    public View rootView;

    public MessageSendHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.avatarIv = (ImageView) rootView.findViewById(R.id.avatarIv);
        this.contentTv = (TextView) rootView.findViewById(R.id.contentTv);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        this.errorIv = (ImageView) rootView.findViewById(R.id.message_error_iv);
        this.dateTv = (TextView) rootView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) rootView.findViewById(R.id.dateRootView);
    }
}
