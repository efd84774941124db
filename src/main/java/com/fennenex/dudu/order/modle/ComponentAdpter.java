package com.fennenex.dudu.order.modle;

import android.view.View;
import android.view.ViewGroup;

/**
 * Mirrors Android's Adapter methods but does not extend it, so it cannot be passed to a list view.
 */
public interface ComponentAdpter {

    // General Methods

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    int getCount();

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    Object getItem(int position);

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose
     *                 row id we want.
     * @return The id of the item at the specified position.
     */
    long getItemId(int position);

    /**
     * Get a View that displays the data at the specified position in the data set.
     */
    View getView(int position, View convertView, ViewGroup parent);

    /**
     * True when getItemId keeps the same id for the same item across data changes.
     */
    boolean hasStableIds();

    /**
     * Expected to be true exactly when getCount returns 0.
     */
    boolean isEmpty();

    // View Type Methods

    /**
     * Returns the view type of the specified list group
     *
     * Note: Meant for optimization in list creation in combination with getViewTypeCount.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return integer representation of the view type.
     */
    int getItemViewType(int position);

    /**
     * An integer representation of the number of view types by this adapter.
     *
     * Note: Meant for optimization in list creation in combination with getItemViewType.
     *
     * @return Integer count.
     */
    int getViewTypeCount();
}
