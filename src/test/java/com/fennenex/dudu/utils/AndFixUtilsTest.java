package com.fennenex.dudu.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.fennenex.dudu.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The hot-fix check at the start: the patch that the stand-in server offers is downloaded and handed to the patch
 * manager; a later check finds the next one, and none when there is nothing newer.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class AndFixUtilsTest {

	@Test
	public void startDownloadsOfferedPatchAndLaterCheckTheNext() throws Exception {
		// a new process: the helper that an earlier test's application made is gone
		Field instance = AndFixUtils.class.getDeclaredField("andFix");
		instance.setAccessible(true);
		instance.set(null, null);
		Application app = Host.start();
		assertEquals("patch 1\n", patch(app, "1.apatch"));
		assertEquals("1", PreferenceUtil.getString(app, "ralsario_bugfixversion"));

		StandInServer.start().hotFix.offer(2);
		AndFixUtils.getInstance().checkNewPatch();
		assertEquals("patch 2\n", patch(app, "2.apatch"));

		// nothing newer: no download
		int downloads = downloads();
		AndFixUtils.getInstance().checkNewPatch();
		Host.next(app, 1000);
		assertEquals(downloads, downloads());
	}

	@Test
	public void addedPatchLeavesSharedStorageAndFailedDownloadIsAskedAgain() throws Exception {
		Field instance = AndFixUtils.class.getDeclaredField("andFix");
		instance.setAccessible(true);
		instance.set(null, null);
		Application app = Host.start();
		int newest = Collections.max(StandInServer.start().hotFix.patches.keySet());
		assertEquals("patch " + newest + "\n", patch(app, newest + ".apatch"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), newest + ".apatch").exists());

		// offered, but its download fails: the version stays, so the next check asks for it again
		StandInServer.start().hotFix.patches.put(newest + 1, null);
		try {
			AndFixUtils.getInstance().checkNewPatch();
			Host.next(app, 1000);
			assertEquals(String.valueOf(newest), PreferenceUtil.getString(app, "ralsario_bugfixversion"));
		} finally {
			StandInServer.start().hotFix.patches.remove(newest + 1);
		}
	}

	private static int downloads() throws Exception {
		int n = 0;
		for (String request : StandInServer.start().requests.toArray(new String[0])) {
			n += request.contains("/patch/") ? 1 : 0;
		}
		return n;
	}

	/** The content of the patch that the patch manager was given, once it is. */
	private static String patch(Application app, String name) throws Exception {
		for (int i = 0; i < 50; i++) {
			Host.next(app, 100);
			Set<String> patches = app.getSharedPreferences("andfix_stand_in", Context.MODE_PRIVATE)
					.getStringSet("patches", new HashSet<String>());
			for (String path : patches) {
				if (path.endsWith(File.separator + name)) {
					return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
				}
			}
		}
		return null;
	}
}
