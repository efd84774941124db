/*
 * Saves the order list's scroll position into outer.current and outer.currentpo whenever the
 * scroll state changes.
 */
package com.fennenex.dudu.home;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class OrderListScrollListener implements OnScrollListener {

	final AtyOrderList outer;
	
	OrderListScrollListener(AtyOrderList outer) {//构造
		this.outer = outer;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) { 
		//当在列表滚动的时候第一次执行，scrollState为滚动的状态，0为停止，1为滚动，2为惯性滚动; 
        if(scrollState == SCROLL_STATE_IDLE){ 
    		//获取处于窗口上方的第一个Item的position 
            outer.current = outer.mListView.getFirstVisiblePosition(); 
        } 
        
        if(outer.orderList!=null){ 
    		//获取第一个可见Item的顶部偏移 
    	    View firstView = outer.mListView.getChildAt(0); 

    	    // With no visible child the offset is 0; a row scrolled partly above the top gives a
    	    // negative top, for example -30.
    	    outer.currentpo = (firstView == null) ? 0 : firstView.getTop(); 
        } 
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}

}
