/*
 * Wraps a row whose only looked-up child is the progress_bar ProgressBar; rootView is the same
 * view passed to the RecyclerView.ViewHolder constructor.
 */
package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.fennenex.dudu.R;

public class MessageLoadingHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public View rootView;

    public MessageLoadingHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }
}
