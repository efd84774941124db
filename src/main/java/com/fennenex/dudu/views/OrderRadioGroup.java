package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

public class OrderRadioGroup extends RadioGroup {

	public OrderRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderRadioGroup(Context context) {
		super(context);
	}

	/**
	 * Sets an adapter for this group
	 * 
	 * @param baseAdapter
	 *            - adapter to set.
	 */
	public void setAdapter(BaseAdapter baseAdapter) {

		// if exists clean all children
		if (this.getChildCount() > 0) {
			// Rebuilds every child from the adapter, so earlier radio buttons and their check
			// state are dropped.
			this.removeAllViews();
		}

		for (int count = 0; count < baseAdapter.getCount(); count++) {

			// A null convertView makes the adapter create a fresh view for each position.
			this.addView(baseAdapter.getView(count, null, this));
		}

	}

	/**
	 * Called to notify that the adapter has added/removed items
	 * 
	 * @param baseAdapter
	 *            - notified adapter
	 */
	public void notifyDataSetInvalidated(BaseAdapter baseAdapter) {
		this.setAdapter(baseAdapter);
	}
	
	public void showNextScreen(int checkid){
		// checkid is passed to check() as a view id, so this assumes button ids equal child
		// positions 0..n-1.
		if ((getChildCount() - 1) > checkid){
			this.check(checkid + 1);
		}
	}
	
	public void showPreviousScreen(int checkid){
		if (checkid > 0){
			this.check(checkid - 1);
		}
	}

}
