/*
 * Lazily created singleton that hands out the app's shared preference file by name.
 */
package com.fennenex.dudu.toolbox;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's common preference file (start page image, member card tip, pay state, ...).
 */
public class SharedPreferenceUtil {

	private static final String PREFERENCE_NAME = "dudu_preference";

	private static SharedPreferenceUtil instance;

	private SharedPreferenceUtil() {
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized SharedPreferenceUtil getInstance() {
		if (instance == null) {
			instance = new SharedPreferenceUtil();
		}
		return instance;
	}

	public SharedPreferences getSharedPreference(Context context) {
		// Going through the application context means any caller's context opens the same file.
		return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
