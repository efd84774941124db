/*
 * Static helpers that build an explicit Intent from the given activity to a target class and
 * launch it, optionally with a Bundle of extras and optionally finishing the caller. Every
 * overload follows the same rule: a null or empty requestCode varargs starts the target plainly;
 * otherwise requestCode[0] goes to startActivityForResult, so the caller later gets the result.
 */
package com.pelrimex.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {

	public static void changeActivity(Activity activity, Class<?> tagetClazz, int... requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, tagetClazz);
		// Request codes after the first are ignored; for example, passing 5 and 7 starts the
		// target for result with code 5.
		if (requestCode == null || requestCode.length == 0)
			activity.startActivity(intent);
		else
			activity.startActivityForResult(intent, requestCode[0]);
	}

	public static void changeActivity(Activity activity, Class<?> tagetClazz, Bundle bundle, int... requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, tagetClazz);
		if (bundle != null)
			intent.putExtras(bundle);
		if (requestCode == null || requestCode.length == 0)
			activity.startActivity(intent);
		else
			activity.startActivityForResult(intent, requestCode[0]);
	}

	public static void changeActivity(Activity activity, Class<?> tagetClazz, Bundle bundle, boolean finishCurrent,
			int... requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, tagetClazz);
		if (bundle != null)
			intent.putExtras(bundle);
		// The caller is finished only on the plain-start branch. When a request code is given, the
		// current activity stays open even if finishCurrent is true.
		if (requestCode == null || requestCode.length == 0) {
			activity.startActivity(intent);
			if (finishCurrent)
				activity.finish();
		} else
			activity.startActivityForResult(intent, requestCode[0]);
	}

	public static void changeActivity(Activity activity, Class<?> tagetClazz, boolean finishCurrent, int... requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, tagetClazz);
		if (requestCode == null || requestCode.length == 0) {
			activity.startActivity(intent);
			if (finishCurrent)
				activity.finish();
		} else
			activity.startActivityForResult(intent, requestCode[0]);
	}

	public static void changeActivity(Activity activity, Class<?> tagetClazz, boolean finishCurrent, Bundle bundle,
			int... requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, tagetClazz);
		if (bundle != null)
			intent.putExtras(bundle);
		if (requestCode == null || requestCode.length == 0) {
			activity.startActivity(intent);
			if (finishCurrent)
				activity.finish();
		} else
			activity.startActivityForResult(intent, requestCode[0]);
	}

}
