/*
 * Caches the views of a sent text message: the avatar, the text, and send-state views
 * (progress_bar and message_error_iv). It also holds the date header with the container
 * dateRootView and the text dateTv. All are found once by id when the row is created.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class MessageSendHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView avatarIv;
    public TextView contentTv;
    public ProgressBar progressBar;
    public ImageView errorIv;
    public TextView dateTv;
    public RelativeLayout dateRootView;

    public MessageSendHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        errorIv = (ImageView) itemView.findViewById(R.id.message_error_iv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }
}
