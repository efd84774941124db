/*
 * Stand-in for the Umeng update SDK (com.umeng.update, UmengUpdateAgent under its obfuscated name
 * c), which no registry serves. There is no update server: a check (a(Context), b(Context) for a
 * forced one) finds no update, and tells the listener so (status 1, no UpdateResponse) on the main
 * thread; no dialog is shown.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {

	private static UmengUpdateListener listener;

	/** Back to the default settings: no listener. */
	public static void a() {
		listener = null;
	}

	public static void a(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Checks for a new version. */
	public static void a(Context context) {
		check();
	}

	/** Checks for a new version even when the user chose to skip it. */
	public static void b(Context context) {
		check();
	}

	/** Reads the settings kept for context; there are none beyond the defaults. */
	public static void c(Context context) {
	}

	private static void check() {
		final UmengUpdateListener current = listener;
		if (current == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				current.onUpdateReturned(1, null);
			}
		});
	}
}
