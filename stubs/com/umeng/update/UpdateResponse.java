/*
 * Stand-in for the Umeng update SDK (com.umeng.update, UmengUpdateAgent under its obfuscated name
 * c), which no registry serves. There is no update server: a check (a(Context), b(Context) for a
 * forced one) finds no update, and tells the listener so (status 1, no UpdateResponse) on the main
 * thread; no dialog is shown.
 */
package com.umeng.update;

/** What an update check found; the stand-in never finds one, so none is made. */
public class UpdateResponse {

	public boolean hasUpdate;
	public String version;
	public String updateLog;
	public String path;
}
