/*
 * Triggers an address search from the search box's search action, or from an Enter key press.
 */
package com.fennenex.dudu.manicurist.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 输入框的搜索键（或回车）：按输入的关键词搜索地址
 */
class AddressEditorActionListener implements TextView.OnEditorActionListener {

    final AtySearchAddress activity;

    AddressEditorActionListener(AtySearchAddress activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the IME search action and the Enter key-down are accepted; the key-up of the same
        // press falls through and returns false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The trimmed text is passed as it is, so an empty or blank query still reaches
            // searchAddress.
            activity.searchAddress(v.getText().toString().trim());
            return true;
        }
        return false;
    }
}
