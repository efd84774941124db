/*
 * Forwards a click to the adapter's TaskFinishConfirm with the list position stored as the clicked
 * view's Integer tag.
 */
package com.fennenex.dudu.home;

import android.view.View;

import com.fennenex.dudu.home.AtyOrderList.MyAdapter;

class TaskFinishConfirmListener implements View.OnClickListener {

	final MyAdapter adapter;
	
	TaskFinishConfirmListener(MyAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		
		adapter.TaskFinishConfirm((Integer) v.getTag());
		
	}

}
