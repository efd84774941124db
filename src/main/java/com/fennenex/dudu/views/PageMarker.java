/*
 * Draws a horizontal row of page-indicator dots, one ImageView per page, with one shown as
 * selected. setCount rebuilds the row and selects the first dot. setIndex then moves the selection
 * and tracks the previous dot in lastIndex, so each call changes at most two images. Drawables set
 * through setSelectedRes and setUnSelectedRes affect only dots drawn afterwards. A value of 0
 * falls back to the built-in pager drawables.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennenex.dudu.R;

public class PageMarker extends LinearLayout {
	
	private Context mContext;
	private ImageView[] markers;
	private int mCount = 0;
	private int selectedRes = 0;
	private int unSelectedRes = 0;
	
	public PageMarker(Context context) {
		super(context);
		initView(context);
	}
	
	public PageMarker(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}
	
	public void setSelectedRes(int res){
		selectedRes = res;
	}
	
	public void setUnSelectedRes(int res){
		unSelectedRes = res;
	}
	
	private void initView(Context context){
		setOrientation(HORIZONTAL);
		mContext = context;
	}

	private int lastIndex = 0;
	public void setCount(int count){
		mCount = count;
		// With 0 or 1 pages the row is hidden and earlier markers stay in place. setIndex does
		// nothing in that case because it requires mCount > 1.
		if (count <= 1){
			this.setVisibility(View.GONE);
		}else{
			this.setVisibility(View.VISIBLE);
			lastIndex = 0;
			LayoutParams params;
			if (this.getChildCount() > 0){
				this.removeAllViews();
			}
			markers = new ImageView[count];
			for (int i = 0; i < count; i++) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				markers[i] = new ImageView(mContext);
				if (i != 0){
					// Every dot after the first gets a 14-pixel left margin, so for count 3 the
					// row is dot, gap, dot, gap, dot.
					params.leftMargin = 14;
					markers[i].setImageResource(unSelectedRes == 0 ? R.drawable.pager_dot : unSelectedRes);
				}else{
					params.leftMargin = 0;
					markers[i].setImageResource(selectedRes == 0 ? R.drawable.pager_dot_selected : selectedRes);
				}
				this.addView(markers[i], params);
			}
			this.requestLayout();
		}
	}
	
	public int getCount(){
		return mCount;
	}
	
	/**
	 * Throws when index is at or past the marker count, for example index 3 with 3 dots.
	 */
	public void setIndex(int index) throws Exception{
		if (mCount > 1){
			if (index >= markers.length){
				throw new Exception("index " + index + " out of marker's length");
			}
			markers[index].setImageResource(selectedRes == 0 ? R.drawable.pager_dot_selected : selectedRes);
			// Skipping this when the index is unchanged keeps the dot just selected from being
			// reset to the unselected image.
			if (index != lastIndex){
				markers[lastIndex].setImageResource(unSelectedRes == 0 ? R.drawable.pager_dot : unSelectedRes);
			}
			lastIndex = index;
		}
	}
	
}
