/*
 * Holds the single date text of a date-separator row, found by id once when the holder is created.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class MessageDateHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView dateTv;
    public MessageDateHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
    }
}
