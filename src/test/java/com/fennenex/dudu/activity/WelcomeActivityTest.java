package com.fennenex.dudu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.StartPageBean;
import com.fennenex.dudu.fragment.HomeFragment;
import com.fennenex.dudu.fragment.MyMemberCardFragment;
import com.fennenex.dudu.fragment.OrderFragment;
import com.fennenex.dudu.utils.UserUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: from the welcome screen through the city choice to the web home, whose links open the tab host.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * The application from Host.start(); next() polls it for started activities, and the
	 * start-page test uses it as the intent's context.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		// The start runs with external-storage write permission already granted.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() throws Exception {
		StandInServer.start().latestVersion = "4.1.0.0";
	}

	@Test
	public void newUserPicksCityAndReachesTabsFromWebHome() throws Exception {
		// setup() runs the activity through create, start and resume, so the welcome logic has run
		// before next() waits for the intent it emits.
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		Intent toLocation = next();
		assertEquals(LocationActivity.class.getName(), toLocation.getComponent().getClassName());
		// With no city saved yet, the welcome screen hands "first" = true to the city picker.
		assertTrue(toLocation.getBooleanExtra("first", false));

		Activity location = Robolectric.buildActivity(LocationActivity.class, toLocation).setup().get();
		ListView cities = (ListView) location.findViewById(R.id.list_city);
		// The picker must list exactly three cities; clicking position 0 picks the first, whose id
		// the next assertion expects to be "1".
		assertEquals(3, cities.getCount());
		cities.performItemClick(null, 0, 0);
		Intent toHome = next();
		assertEquals("1", UserUtils.getInstance().getCurrentCityID());
		assertEquals(NewBaseWebActivity.class.getName(), toHome.getComponent().getClassName());

		Activity home = Robolectric.buildActivity(NewBaseWebActivity.class, toHome).setup().get();
		WebView web = (WebView) home.findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.service.example/home.html"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ralsario://mainActivity");
		Intent toTabs = next();
		assertEquals(FragmentTabPager.class.getName(), toTabs.getComponent().getClassName());

		FragmentTabPager tabs = Robolectric.buildActivity(FragmentTabPager.class, toTabs).setup().get();
		// The tab host opens on the home tab; each tab click must then show its own fragment.
		assertTrue(shown(tabs) instanceof HomeFragment);
		tabs.findViewById(R.id.tab_order).performClick();
		assertTrue(shown(tabs) instanceof OrderFragment);
		tabs.findViewById(R.id.tab_member).performClick();
		assertTrue(shown(tabs) instanceof MyMemberCardFragment);
	}

	@Test
	public void startRegistersDeviceForPushAndLocatesIt() throws Exception {
		StandInServer.start().devices.clear();
		// The location is given as "latitude,longitude,city" in a system property, and the finally
		// block clears it so later tests start without a fix.
		System.setProperty("baidu.location", "39.91,116.40,北京市");
		try {
			Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
			// Waiting for the next activity gives push registration and locating time to finish
			// before the assertions.
			next();
		} finally {
			System.clearProperty("baidu.location");
		}
		// The device map was cleared at the start of this test, so its first entry is the one this
		// start registered.
		assertEquals("1", StandInServer.start().devices.values().iterator().next().getString("status"));
		assertEquals("39.91", UserUtils.getInstance().getLat());
		// The expected "116.4" lacks the trailing zero of the "116.40" given, so the longitude is
		// stored in a form that drops it.
		assertEquals("116.4", UserUtils.getInstance().getLon());
	}

	@Test
	public void userWithCityGoesStraightToWebHome() throws Exception {
		// A saved city id skips the city picker, so the first screen started is the web home.
		UserUtils.getInstance().setCurrentCityID("2");
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		Intent toHome = next();
		assertEquals(NewBaseWebActivity.class.getName(), toHome.getComponent().getClassName());
	}

	@Test
	public void appLinkOpensItsTab() throws Exception {
		// The test expects from=2 in the link to select the order tab.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralsario://mainActivity?from=2"));
		Robolectric.buildActivity(WelcomeActivity.class, link).setup();
		Intent toTabs = next();
		assertEquals(FragmentTabPager.class.getName(), toTabs.getComponent().getClassName());
		FragmentTabPager tabs = Robolectric.buildActivity(FragmentTabPager.class, toTabs).setup().get();
		assertTrue(shown(tabs) instanceof OrderFragment);
	}

	@Test
	public void olderVersionIsOfferedTheUpdateAndMayGoOn() throws Exception {
		StandInServer.start().latestVersion = "9.0.0.0";
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		Dialog update = null;
		// Polls up to 100 rounds; each advances the main looper by 100 ms and sleeps 50 ms of real
		// time so background work can post its result, then checks for a dialog.
		for (int i = 0; i < 100 && update == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			update = ShadowDialog.getLatestDialog();
		}
		assertNotNull(update);
		// Declining the update with "以后再说" lets the start go on; with no city saved it reaches the
		// city picker.
		find(update.getWindow().getDecorView(), "以后再说").performClick();
		assertEquals(LocationActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void startPageWhoseImageCannotBeReadLeavesOnSkip() throws Exception {
		// The bean is parsed from JSON, with an image address that cannot be read here and a
		// duration of 3.
		StartPageBean page = new Gson().fromJson("{\"id\":1,\"imgurl\":\"http://static.example/start.png\",\"duration\":3}",
				StartPageBean.class);
		Intent intent = new Intent(app, StartPageActivity.class).putExtra("startPageBean", page);
		Activity start = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
		// Skip must close the start page and open the tab host even though the image never loaded.
		start.findViewById(R.id.start_skip_txt).performClick();
		assertTrue(start.isFinishing());
		assertEquals(FragmentTabPager.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * Waits up to 10000 ms for the next started activity and fails the test with "no activity
	 * started" when none comes.
	 */
	private Intent next() throws Exception {
		Intent next = Host.next(app, 10000);
		assertNotNull("no activity started", next);
		return next;
	}

	private Fragment shown(FragmentTabPager tabs) {
		// Idling first runs pending fragment transactions, so a tab switched by a click is already
		// attached before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				return fragment;
			}
		}
		// Null when no fragment is visible, which makes the instanceof checks fail.
		return null;
	}

	/**
	 * Depth-first search returning the first TextView whose text equals the given string, or null;
	 * unlike the search in HomeFragmentTest it also looks inside hidden views.
	 */
	private View find(View view, String text) {
		if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
