/*
 * Keeps the context it is built with and a listener that receives a User; each setListener call
 * replaces the listener.
 */
package com.fennenex.dudu.user.logic;

import android.content.Context;

import com.fennenex.dudu.user.model.User;

/**
 * 用户信息的载入，载入后回调 OnUserLoadListener
 */
public class UserInfoManager {

	public interface OnUserLoadListener {
		void onUserLoaded(User user);
	}

	private final Context context;
	private OnUserLoadListener listener;

	public UserInfoManager(Context context) {
		this.context = context;
	}

	public void setListener(OnUserLoadListener listener) {
		this.listener = listener;
	}
}
