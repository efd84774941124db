/*
 * A ViewPager whose touch handling and touch interception catch any IllegalArgumentException
 * thrown by the parent class and print it. The event is then reported as unhandled or not
 * intercepted, instead of the exception propagating.
 */
package com.fennenex.dudu.plugin.photo.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays false when the parent throws, so the event counts as unconsumed.
		boolean handled = false;
		try {
			handled = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return handled;
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		try {
			intercepted =  super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return intercepted;
	}
	
	
}
