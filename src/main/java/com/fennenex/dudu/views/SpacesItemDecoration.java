/*
 * Spaces out RecyclerView items: every item gets the left, right and bottom values as offsets, and
 * only the item at layout position 0 also gets the top value, so the gap between neighbours is the
 * bottom value alone.
 */
package com.fennenex.dudu.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public  class SpacesItemDecoration extends RecyclerView.ItemDecoration {

	private Rect inRect;

	public SpacesItemDecoration(int space) {
		inRect=new Rect(space,space,space,space);
	}

	public SpacesItemDecoration(Rect rect) {
		// Keeps the caller's Rect itself, so later changes to that Rect change the offsets.
		inRect=rect;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if(parent.getChildLayoutPosition(view) == 0){
			outRect.top =inRect.top;
		}
		outRect.bottom = inRect.bottom;
		outRect.left=inRect.left;
		outRect.right=inRect.right;
	}
}
