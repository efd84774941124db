/*
 * Holds a row's root view, its avatar image and the contentView LinearLayout, each found by id
 * once when the holder is constructed.
 */
package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennenex.dudu.R;

public class MessageSkillHolder extends RecyclerView.ViewHolder {
    public LinearLayout contentView;
    public View rootView;
    public ImageView avatarIv;

    public MessageSkillHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        contentView = (LinearLayout) rootView.findViewById(R.id.contentView);
        avatarIv = (ImageView) rootView.findViewById(R.id.avatarIv);
    }
}
