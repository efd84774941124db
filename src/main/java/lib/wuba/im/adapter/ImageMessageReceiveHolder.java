/*
 * Caches the views of a received image message: the sender avatar and the image. It also holds an
 * optional date header, with dateRootView as its container and dateTv as its text. Each view is
 * found once by id when the row is created.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class ImageMessageReceiveHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView avatarIv;
    public ImageView imageView;
    public RelativeLayout dateRootView;
    public TextView dateTv;

    public ImageMessageReceiveHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }
}
