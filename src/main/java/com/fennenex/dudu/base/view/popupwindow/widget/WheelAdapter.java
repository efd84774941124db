/*
 * Declares string items by index, their count and a maximum length.
 */
package com.fennenex.dudu.base.view.popupwindow.widget;

public interface WheelAdapter {
	public String getItem(int index);
    public int getItemsCount();
    public int getMaximumLength();
 }
