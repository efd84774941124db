/*
 * Keeps per-category list state in arrays on the activity, indexed by tab position. On a switch,
 * the outgoing tab's items, page number, load-more flag, first visible row and scroll offsets are
 * saved. The incoming tab's saved state is then restored, or its first page is requested if it has
 * no items yet.
 */
package com.fennenex.dudu.home;

import com.fennenex.dudu.home.data.CategoryAdapter;
import com.fennenex.dudu.order.model.OrderItem;
import com.fennenex.dudu.order.model.StyleVo;

/**
 * 切换款式分类：记下旧分类已加载的款式、页号、是否还有下一页和滚动位置，换上新分类的；新分类还没有款式时从第一页加载
 */
class CategorySelectListener implements CategoryAdapter.OnCategorySelectListener {

    final AtyJingXuan activity;

    CategorySelectListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onCategorySelected(int newPosition, int oldPosition) {
        // Ignores a selection when no categories are loaded or the new position is past the end.
        // oldPosition is not checked, so it must be valid in every per-category array.
        if (activity.categories == null || newPosition >= activity.categories.size()) {
            return;
        }
        // The saved list is rebuilt from the adapter's current contents, so pages loaded since the
        // last switch are kept.
        activity.categoryItems.get(oldPosition).clear();
        for (StyleVo item : activity.styleAdapter.getList()) {
            activity.categoryItems.get(oldPosition).add((OrderItem) item);
        }
        activity.loadedPages[oldPosition] = activity.listView.getPage();
        activity.hasMore[oldPosition] = activity.listView.isPullLoadEnable();
        activity.categoryPages[oldPosition] = activity.listView.getFirstVisiblePosition();
        activity.pageStates[oldPosition][0] = activity.listView.getScrollX();
        activity.pageStates[oldPosition][1] = activity.listView.getScrollY();

        // The list tag is set to the new category's id before any load or restore starts.
        activity.listView.setTag(activity.categories.get(newPosition).getId());
        activity.styleAdapter.clear();
        // Example: switching from tab 0 to tab 2 for the first time finds tab 2 empty, so the page
        // is reset to 1, the footer is reset, and page 1 is requested.
        if (activity.categoryItems.get(newPosition).size() == 0) {
            activity.listView.setPage(1);
            activity.listView.resetFooter();
            activity.loadStyles(1, activity.listView.getPageSize(), activity.listView);
        } else {
            activity.styleAdapter.addAll(activity.categoryItems.get(newPosition));
            activity.styleAdapter.notifyDataSetChanged();
            activity.listView.setPage(activity.loadedPages[newPosition]);
            activity.listView.setPullLoadEnable(activity.hasMore[newPosition]);
            // The saved scroll offsets are applied first, and setSelection then moves the saved
            // first visible row into place.
            activity.listView.scrollTo(activity.pageStates[newPosition][0], activity.pageStates[newPosition][1]);
            activity.listView.setSelection(activity.categoryPages[newPosition]);
        }
    }
}
