/*
 * Declares the one operation for views that take a BaseAdapter.
 */
package com.fennenex.dudu.views;

import android.widget.BaseAdapter;

public interface AdapterViewGroup {
    void setAdapter(BaseAdapter mAdapter);
}
