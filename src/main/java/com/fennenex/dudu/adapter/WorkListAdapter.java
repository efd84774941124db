package com.fennenex.dudu.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of WorkListActivity: one line of text per entry.
 */
public class WorkListAdapter extends ArrayAdapter<String> {

    public WorkListAdapter(Context context, List<String> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }
}
