package com.fennenex.dudu.order.modle;

import android.view.View;

/**
 * Adds view binding to the data getter and setter. setLayoutView returns the view to show and may
 * reuse convertView.
 */
public interface ComponentManagerInterface<T> extends ComponentInterface<T> {

    /**
     * 设置view
     *
     * @param convertView
     * @param listData
     * @return
     */
    View setLayoutView(View convertView, T listData);

}
