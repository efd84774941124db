package com.fennenex.dudu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.fragment.HomeFragment;
import com.fennenex.dudu.fragment.MyMemberCardFragment;
import com.fennenex.dudu.fragment.OrderFragment;
import com.fennenex.dudu.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: a new user goes from the welcome screen through the city choice to the web home, whose
 * ralsario://mainActivity link opens the tab host.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void newUserPicksCityAndReachesTabsFromWebHome() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		Intent toLocation = next();
		assertEquals(LocationActivity.class.getName(), toLocation.getComponent().getClassName());
		assertTrue(toLocation.getBooleanExtra("first", false));

		Activity location = Robolectric.buildActivity(LocationActivity.class, toLocation).setup().get();
		ListView cities = (ListView) location.findViewById(R.id.list_city);
		for (int i = 0; i < 50 && cities.getCount() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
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
		assertTrue(shown(tabs) instanceof HomeFragment);
		tabs.findViewById(R.id.tab_order).performClick();
		assertTrue(shown(tabs) instanceof OrderFragment);
		tabs.findViewById(R.id.tab_member).performClick();
		assertTrue(shown(tabs) instanceof MyMemberCardFragment);
	}

	/** The next activity the app starts, letting the main looper and the stand-in server run for up to 10 s. */
	private Intent next() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no activity started");
	}

	private Fragment shown(FragmentTabPager tabs) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}
}
