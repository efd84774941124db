/*
 * Stand-in for AndFix's PatchManager (com.alipay.euler.andfix.patch), which no registry serves.
 * AndFix swaps method bodies in a running ART/Dalvik process, which cannot happen here, so this
 * one records and applies nothing: init() keeps the app version (a new version forgets the patches
 * of the old one, as patches belong to one version), addPatch() copies a patch file that exists
 * into the app's own "apatch" folder, as AndFix does, and records the copy, so the caller may
 * delete its file; loadPatch() looks the records up and applies none. Records are kept in
 * SharedPreferences "andfix_stand_in".
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

public class PatchManager {

	private static final String TAG = "PatchManager";

	private final SharedPreferences prefs;

	private final File patchDir;

	public PatchManager(Context context) {
		prefs = context.getSharedPreferences("andfix_stand_in", Context.MODE_PRIVATE);
		patchDir = new File(context.getFilesDir(), "apatch");
	}

	public void init(String appVersion) {
		String old = prefs.getString("version", null);
		if (old == null || !old.equals(appVersion)) {
			prefs.edit().putString("version", appVersion).remove("patches").commit();
		}
	}

	public void loadPatch() {
		for (String path : prefs.getStringSet("patches", new HashSet<String>())) {
			Log.i(TAG, "patch " + path + " recorded, not applied (no AndFix runtime here)");
		}
	}

	public void addPatch(String path) throws IOException {
		File src = new File(path);
		if (!src.isFile()) {
			throw new FileNotFoundException(path);
		}
		patchDir.mkdirs();
		File file = new File(patchDir, src.getName());
		Files.copy(src.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Set<String> patches = new HashSet<String>(prefs.getStringSet("patches", new HashSet<String>()));
		patches.add(file.getAbsolutePath());
		System.out.println("-- 补丁 " + file.getName() + " (" + file.length() + " 字节)");
		prefs.edit().putStringSet("patches", patches).commit();
	}
}
