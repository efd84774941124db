/*
 * Runs a manicurist search from the search box's search action or an Enter key press. The trimmed
 * keyword is saved to the history, the keyboard is hidden and the search runs.
 */
package com.fennenex.dudu.manicurist.view;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 输入框的搜索键（或回车）：关键词记入历史，收起键盘并搜索
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final AtyManicuristSearch activity;

    SearchEditorActionListener(AtyManicuristSearch activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            String keyword = v.getText().toString().trim();
            // A blank keyword does nothing, but the method still returns true, so the key is
            // consumed either way.
            if (!TextUtils.isEmpty(keyword)) {
                AtyManicuristSearch.saveSearchHistory(keyword);
                activity.hideKeyboard(v);
                activity.searchManicurists(keyword);
            }
            return true;
        }
        return false;
    }
}
