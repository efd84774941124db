/*
 * Stand-in for the Umeng update SDK (com.umeng.update, UmengUpdateAgent under its obfuscated name
 * c), which no registry serves. There is no update server: a check (a(Context), b(Context) for a
 * forced one) finds no update, and tells the listener so (status 1, no UpdateResponse) on the main
 * thread; no dialog is shown.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus 0: an update (updateInfo says which), 1: none, 2: not on wifi, 3: timeout. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
