/*
 * Starts AtyMain and lets it run, then builds AtyHomeTab. It checks that the tab host's
 * LocalActivityManager holds AtyJingXuan as the current activity, with the three styles of the
 * default city listed and its window shown. It then clicks the second tab's view and checks that
 * the current tab tag is specialTag and that an AtySpecial is running and shown.
 */
package com.fennenex.dudu.home;

import android.app.Application;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.special.view.AtySpecial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tab host runs each tab's activity inside itself: the picks tab first, the others by their labels. */
@RunWith(RobolectricTestRunner.class)
public class AtyHomeTabTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
	}

	@Test
	public void picksTabListsStylesAndLabelsSwitchTabs() throws Exception {
		Robolectric.buildActivity(AtyMain.class).setup();
		// AtyMain goes first, with Host.next given up to 10000 ms, before the tab host is built.
		Host.next(app, 10000);
		AtyHomeTab home = Robolectric.buildActivity(AtyHomeTab.class).setup().get();
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof AtyJingXuan);
		AtyJingXuan picks = (AtyJingXuan) home.getLocalActivityManager().getCurrentActivity();
		AtyMainTest.until(app, () -> picks.styleAdapter.getCount() == 3);
		assertEquals(Arrays.asList("海盐蓝", "奶茶裸色", "复古酒红"), AtyMainTest.names(picks.styleAdapter));
		assertTrue(picks.getWindow().getDecorView().isShown());

		// tabHost is static and reached through the class; index 1 is the second tab.
		AtyHomeTab.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
		Host.next(app, 200);
		assertEquals(AtyHomeTab.specialTag, AtyHomeTab.tabHost.getCurrentTabTag());
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof AtySpecial);
		assertTrue(home.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView().isShown());
	}
}
