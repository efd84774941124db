package com.fennenex.dudu.base.view.popupwindow.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays an empty wheel view item placed below the first or after the last visible item a wheel item at the given position.
     * @param convertView the old view to reuse if possible. Note: You should check that this view is non-null and of an appropriate type before using.
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Get a View that displays the data at the specified position in the data set. You can either create a View manually or inflate it from an XML layout file.
     * @param index the wheel view index
     * @param convertView the old view to reuse if possible. Note: You should check that this view is non-null and of an appropriate type before using.
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     *  Get the count of wheel view items.
     * @return the count of view items
     */
    int getItemsCount();

}
