/*
 * Holds the text view of a system-message row, found by id once so binding code can set it
 * directly.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class MessageSystemHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView contentTv;

    public MessageSystemHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
    }
}
