/*
 * Saves the outgoing category's list state and restores the incoming one's when the horizontal tab
 * changes. Per-tab state lives in the activity's parallel collections indexed by tab position:
 * cached items, page, pull-load flag, first visible row and scroll offsets. An empty cache starts
 * a fresh load with the progress dialog, except on the first call.
 */
package com.fennenex.dudu.home;

import com.fennenex.dudu.home.model.HorizontalNavigator;

class AtyJingXuan$4 implements HorizontalNavigator.OnTabChangeListener {
    final AtyJingXuan activity;

    AtyJingXuan$4(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(int newPosition, int oldPosition) {
        // 记录上一个position的listview位置
        // 更换相应的adapter
        activity.mListView.setTag(activity.styleCategoryList.get(newPosition).getId());

        //把上个分类的数据保存
        activity.list.get(oldPosition).clear();
        // The adapter still holds the old tab's items here, so they are cached before the adapter
        // is refilled.
        activity.list.get(oldPosition).addAll(activity.adapter.getList());

        activity.pageIndex[oldPosition] = activity.mListView.getPage();
        activity.pullloadEnable[oldPosition] = activity.mListView.isPullLoadEnable();
        activity.positionIndex[oldPosition] = activity.mListView.getFirstVisiblePosition();
        activity.positionIndex2[oldPosition][0] = activity.mListView.getScrollX();
        activity.positionIndex2[oldPosition][1] = activity.mListView.getScrollY();

        activity.mListView.setPage(activity.pageIndex[newPosition]);
        activity.mListView.setPullLoadEnable(activity.pullloadEnable[newPosition]);

        // An empty cache means this tab has nothing loaded yet; the first call skips loading, and
        // the flag is cleared at the end.
        if (activity.list.get(newPosition).size() == 0) {
            if (!activity.isListViewFirstInit) {
                activity.showProgessBar = true;
                activity.adapter.clearData();
                activity.mListView.startLoadMore();
            }
        } else {
            activity.adapter.clearData();
            activity.adapter.addAll(activity.list.get(newPosition));
            activity.adapter.notifyDataSetChanged();

            activity.mListView.scrollTo(activity.positionIndex2[newPosition][0], activity.positionIndex2[newPosition][1]);
            // Example: a first visible row of 5 gives 5 - 2 = 3 > 0, so row 5 is placed at the
            // top; rows 0 to 2 reset to row 0.
            if (activity.positionIndex[newPosition] - 2 > 0) {
                int[] positions = activity.positionIndex;
                activity.mListView.setSelectionFromTop(positions[newPosition], 0);
            } else {
                activity.mListView.setSelectionFromTop(0, 0);
            }
        }

        activity.isListViewFirstInit = false;
        // Queues message 1 with the list view after 5 ms, the same message that scrolling sends.
        activity.mTabHandler.sendMessageDelayed(activity.mTabHandler.obtainMessage(1, activity.mListView), 5);
    }
}
