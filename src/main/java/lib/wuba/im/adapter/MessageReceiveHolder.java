/*
 * Caches the views of a received text message: the sender avatar, the message text, and a date
 * header. The header has dateRootView as its container and dateTv as its text. Each is looked up
 * once by id.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class MessageReceiveHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView avatarIv;
    public TextView contentTv;
    public RelativeLayout dateRootView;
    public TextView dateTv;

    public MessageReceiveHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }
}
