package com.fennenex.dudu.base.view.popupwindow.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel starts to scroll
 * <p>The onScrollingFinished() method is called when the wheel stops scrolling
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
