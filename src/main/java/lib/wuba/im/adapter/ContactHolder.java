/*
 * Holds the views of one contact row: an avatar, a content line and a name line. Each is looked up
 * once from the inflated item view and is null if that layout lacks the id.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class ContactHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView avatarIv;
    public TextView contentTv;
    public TextView nikeTv;

    public ContactHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        nikeTv = (TextView) itemView.findViewById(R.id.nikeTv);
    }
}
