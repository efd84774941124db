/*
 * Runs a manicurist search for a tapped history entry. The keyword is put in the search box with
 * the cursor at the end, it is saved to the history again, the keyboard is hidden and the search
 * runs.
 */
package com.fennenex.dudu.manicurist.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点一条搜索历史：填入输入框，移到历史最前并搜索
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final AtyManicuristSearch activity;

    HistoryItemClickListener(AtyManicuristSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String keyword = (String) parent.getItemAtPosition(position);
        // Setting non-empty text triggers SearchTextWatcher, which does not switch back to the
        // history for non-empty text.
        activity.searchEditText.setText(keyword);
        activity.searchEditText.setSelection(keyword.length());
        AtyManicuristSearch.saveSearchHistory(keyword);
        activity.hideKeyboard(activity.searchEditText);
        activity.searchManicurists(keyword);
    }
}
