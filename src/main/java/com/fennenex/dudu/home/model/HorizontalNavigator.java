/*
 * Draws a row of equally wide text tabs, one per list item, and tracks which one is selected. init
 * builds the row into a parent view, selects index 0 and tells the listener. Each tab's click
 * handler clears every sibling's highlight, highlights itself and reports the new and previous
 * index before storing the new one. adjust repaints the highlight from currentListIndex, and
 * getCurrentId maps that index back to the item id. The listener must be set before init to hear
 * the initial selection.
 */
package com.fennenex.dudu.home.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.model.SimpleModelVo;

import java.util.List;

public class HorizontalNavigator {

	private List<SimpleModelVo> mList;

	Context                     mContext;

	/**
	 * Index into mList of the selected tab; set to 0 by init and updated by a click only after the
	 * listener has been told.
	 */
	int                         currentListIndex;

	OnTabChangeListener         mTabListener;

	public HorizontalNavigator(Context context, List<SimpleModelVo> list){
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * @return the list
	 */
	public List<SimpleModelVo> getList() {
		return mList;
	}

	/**
	 * Throws if the list is null or empty, since index 0 does not exist then.
	 */
	public String getCurrentId() {
		return mList.get(currentListIndex).getId();
	}

	/**
	 * @return the currentListIndex
	 */
	public int getCurrentListIndex() {
		return currentListIndex;
	}

	public void init(ViewGroup parent){
		if (mList == null || mList.size() == 0) return;
		this.currentListIndex = 0;
		// Reports (0, 0) so the listener loads the first item even when no tab row is drawn.
		if (mTabListener != null) {
			mTabListener.onTabChanged(currentListIndex, currentListIndex);
		}

		// A single item needs no tabs: the row is not built and the parent's visibility is left
		// unchanged.
		if (mList.size() == 1) {
			return;
		}
		LinearLayout tabLay = new LinearLayout(mContext);
		tabLay.setOrientation(LinearLayout.HORIZONTAL);
		// Zero width with weight 1 splits the row evenly; three tabs each take a third.
		LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < mList.size(); i++) {
			final SimpleModelVo tab = mList.get(i);
			TextView tabText = new TextView(mContext);
			tabText.setText(tab.getName());
			tabText.setGravity(Gravity.CENTER);
			tabText.setPadding(30, 20, 30, 0);
			tabText.setTextSize(16);
			// Two tags drive the click handler: style_tab holds the tab's index and checked holds
			// "1" for the selected tab and "0" otherwise.
			tabText.setTag(R.id.style_tab, i);
			if (i==0) {
				tabText.setTag(R.id.checked, "1");
				tabText.setTextColor(mContext.getResources().getColor(R.color.title_bg));
				Drawable underline = mContext.getResources().getDrawable(R.drawable.img_line_red);
				underline.setBounds(0, 0, underline.getMinimumWidth(), underline.getMinimumHeight());
				tabText.setCompoundDrawables(null, null, null, underline);
				tabText.setCompoundDrawablePadding(14 + underline.getMinimumHeight());
			} else {
				tabText.setTag(R.id.checked, "0");
				tabText.setTextColor(mContext.getResources().getColor(R.color.black_text1));
			}
			tabText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					String checked = tv.getTag(R.id.checked).toString();
					int clickedIndex = Integer.valueOf(tv.getTag(R.id.style_tab).toString());
					// Clicking the already selected tab does nothing, so the listener is not
					// called twice for one item.
					if ("0".equals(checked)) {
						ViewGroup checkLayout = (ViewGroup) tv.getParent();
						for (int i = 0; i < checkLayout.getChildCount(); i++) {
							TextView vText = (TextView) checkLayout.getChildAt(i);
							vText.setTag(R.id.checked, "0");
							vText.setTextColor(mContext.getResources().getColor(R.color.black_text1));
							vText.setCompoundDrawables(null, null, null, null);
						}
						tv.setTag(R.id.checked, "1");
						tv.setTextColor(mContext.getResources().getColor(R.color.title_bg));

						// The listener runs before currentListIndex changes, so its second
						// argument is the previously selected index; going from tab 0 to tab 2
						// reports (2, 0).
						if (mTabListener != null) {
							mTabListener.onTabChanged(clickedIndex, currentListIndex);
						}
						currentListIndex = clickedIndex;
						Drawable underline = mContext.getResources().getDrawable(R.drawable.img_line_red);
						underline.setBounds(0, 0, underline.getMinimumWidth(), underline.getMinimumHeight());
						tv.setCompoundDrawables(null, null, null, underline);
						tv.setCompoundDrawablePadding(14 + underline.getMinimumHeight());
					}
				}
			});
			tabLay.addView(tabText, tabLayoutParams);
		}
		parent.addView(tabLay);
		parent.setVisibility(View.VISIBLE);
	}

	public void setOnTabChangeListener(OnTabChangeListener tabListener){
		this.mTabListener = tabListener;
	}

	public void adjust(ViewGroup parent){
		if (parent == null) return;
		// Takes the parent's first child as the tab row, which holds when init added the row to an
		// empty parent; a first child that is not a ViewGroup causes a ClassCastException.
		View scrollView = parent.getChildAt(0);
		ViewGroup checkLayout;
		if (scrollView != null) {
			checkLayout = (ViewGroup) scrollView;
			for (int i = 0; i < checkLayout.getChildCount(); i++) {
				View viewText = checkLayout.getChildAt(i);
				if (viewText != null && viewText instanceof TextView) {
					TextView vText = (TextView) viewText;
					vText.setTag(R.id.checked, "0");
					vText.setTextColor(mContext.getResources().getColor(R.color.black_text1));
					vText.setCompoundDrawables(null, null, null, null);
				}
			}
			if (currentListIndex < checkLayout.getChildCount()) {
				View v = checkLayout.getChildAt(currentListIndex);
				if (v != null && v instanceof TextView) {
					TextView tv = (TextView) v;
					tv.setTag(R.id.checked, "1");
					tv.setTextColor(mContext.getResources().getColor(R.color.title_bg));
					Drawable underline = mContext.getResources().getDrawable(R.drawable.img_line_red);
					underline.setBounds(0, 0, underline.getMinimumWidth(), underline.getMinimumHeight());
					tv.setCompoundDrawables(null, null, null, underline);
					tv.setCompoundDrawablePadding(14 + underline.getMinimumHeight());
				}
			}
		}
	}

	public interface OnTabChangeListener{
		public void onTabChanged(int current, int old);
	}

}
