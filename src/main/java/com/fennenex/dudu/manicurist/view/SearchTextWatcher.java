/*
 * Returns the search page to its history list when the search box becomes empty, or holds only
 * spaces.
 */
package com.fennenex.dudu.manicurist.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 输入框清空时回到搜索历史
 */
class SearchTextWatcher implements TextWatcher {

    final AtyManicuristSearch activity;

    SearchTextWatcher(AtyManicuristSearch activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checked after every edit; text of only spaces counts as empty after trimming.
        if (TextUtils.isEmpty(s.toString().trim())) {
            activity.refreshHistory();
        }
    }
}
