/*
 * Thin facade over User: every getter and setter forwards to the wrapped User, so no user state
 * lives here. getInstance builds a fresh wrapper on each call around User.getInstance(), and save
 * hands that wrapped User to User.saveLocalUser.
 */
package com.fennenex.dudu.model;

import android.app.Activity;

import com.fennenex.dudu.user.model.User;

/**
 * 当前用户（新版页面用的名字）：与 user.model.User 是同一个用户，保存在同一份 user_pref 里。
 */
public class UserManager {

	private final User user;

	private UserManager(User user) {
		this.user = user;
	}

	public static UserManager getInstance() {
		return new UserManager(User.getInstance());
	}

	/**
	 * The user counts as logged in when the wrapped User reports isReady.
	 */
	public boolean isLogin() {
		return user.isReady();
	}

	public String getProfileImage() {
		return user.getHeadImg();
	}

	public void setProfileImage(String profileImage) {
		user.setHeadImg(profileImage);
	}

	public String getUsername() {
		return user.getUserName();
	}

	public void setUsername(String username) {
		user.setUserName(username);
	}

	public String getPhone() {
		return user.getMobile();
	}

	/**
	 * Returns the same value as getPhone, since both read getMobile.
	 */
	public String getMobile() {
		return user.getMobile();
	}

	/**
	 * 保存到本地
	 */
	public static void save(UserManager userManager) {
		User.saveLocalUser(userManager.user);
	}

	/**
	 * 去登录页
	 */
	public static void login(Activity activity) {
		User.jumpToLogin(activity);
	}

	/**
	 * 认证失败：清掉本地用户并去登录页
	 */
	public static void handleAuthFailure(Activity activity) {
		// Makes the same single call as login, User.jumpToLogin.
		User.jumpToLogin(activity);
	}
}
