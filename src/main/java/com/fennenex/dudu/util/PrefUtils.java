/*
 * Static helpers over one SharedPreferences file, opened on each call through the application
 * context. Writes use commit, which blocks until the file is stored, and getInt falls back to 0.
 */
package com.fennenex.dudu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennenex.dudu.application.MyApplication;

/**
 * 应用偏好设置（user_pref）的读写，使用 MyApplication.APP_CTX
 */
public class PrefUtils {

	private static SharedPreferences prefs() {
		// APP_CTX must be set before any call.
		return MyApplication.APP_CTX.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}
}
