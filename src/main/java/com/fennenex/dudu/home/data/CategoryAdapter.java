/*
 * Builds rows of category tabs and keeps one selected index shared by all of them. Each fillTabs
 * call adds one row of TextViews to a parent and repaints every row. A click selects by the tab's
 * index tag, repaints all rows and reports the new and old positions to the listener. Selecting
 * the current tab again does nothing.
 */
package com.fennenex.dudu.home.data;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页款式分类标签：同一组分类可以填进多行标签（列表头里的和顶部悬停的），选中状态在各行之间保持一致
 */
public class CategoryAdapter {

	public interface OnCategorySelectListener {
		void onCategorySelected(int newPosition, int oldPosition);
	}

	private final Context context;
	private final List<CategoryInfo> categories;
	private final List<List<TextView>> rows = new ArrayList<List<TextView>>();
	private OnCategorySelectListener listener;
	private int selected = 0;

	public CategoryAdapter(Context context, List<CategoryInfo> categories) {
		this.context = context;
		// A null list becomes an empty one, so fillTabs adds no tabs.
		this.categories = categories == null ? new ArrayList<CategoryInfo>() : categories;
	}

	public void setOnCategorySelectListener(OnCategorySelectListener listener) {
		this.listener = listener;
	}

	/** 为每个分类加一个标签到 parent */
	public void fillTabs(ViewGroup parent) {
		List<TextView> row = new ArrayList<TextView>();
		// Zero width with weight 1 splits the row evenly; for example, four categories each get a
		// quarter. One params object is shared by every tab.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < categories.size(); i++) {
			TextView tab = new TextView(context);
			tab.setText(categories.get(i).getName());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(8, 16, 8, 16);
			// The tag is the index into categories, which select reads back.
			tab.setTag(i);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select((Integer) v.getTag());
				}
			});
			row.add(tab);
			parent.addView(tab, lp);
		}
		rows.add(row);
		paint();
	}

	private void select(int position) {
		// Clicking the selected tab again skips both the repaint and the listener.
		if (position == selected) {
			return;
		}
		int old = selected;
		selected = position;
		paint();
		if (listener != null) {
			listener.onCategorySelected(position, old);
		}
	}

	private void paint() {
		for (List<TextView> row : rows) {
			for (int i = 0; i < row.size(); i++) {
				// Every row has one tab per category in the same order, so index i means the same
				// category in each row.
				row.get(i).setTextColor(context.getResources().getColor(i == selected ? R.color.title_bg : R.color.black_text));
			}
		}
	}
}
