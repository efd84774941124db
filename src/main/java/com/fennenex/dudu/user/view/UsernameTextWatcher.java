/*
 * Sets infoChanged once the nickname differs from the loaded username. It never resets the flag,
 * so typing the old name back still counts as a change.
 */
package com.fennenex.dudu.user.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 个人资料页的昵称：与载入的昵称不同即记为有修改。
 */
class UsernameTextWatcher implements TextWatcher {

	final AtyPersonalInfo activity;

	UsernameTextWatcher(AtyPersonalInfo activity) {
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
		if (!s.toString().equals(activity.username)) {
			activity.infoChanged = true;
		}
	}
}
