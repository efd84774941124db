/*
 * Empties the stored search history and then redraws the history list, in that order, so the
 * redraw shows the emptied history.
 */
package com.fennenex.dudu.manicurist.view;

import android.view.View;

/**
 * 清空搜索历史
 */
class ClearHistoryClickListener implements View.OnClickListener {

    final AtyManicuristSearch activity;

    ClearHistoryClickListener(AtyManicuristSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AtyManicuristSearch.clearSearchHistory();
        activity.refreshHistory();
    }
}
