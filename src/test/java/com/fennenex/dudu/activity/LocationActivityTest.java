/*
 * Checks the city choice screen against a location that the test injects through the
 * baidu.location system property as latitude, longitude and city name. setUp stores two cities, 1
 * 北京 and 2 上海. tearDown clears the property so it cannot reach other tests.
 */
package com.fennenex.dudu.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The city choice takes the city the device is located in, matched by name ("北京市" is 北京). */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		((JiaZhengApplication) app).getDatabase().updateCity(
				"[{\"cityid\":\"1\",\"citycode\":\"bj\",\"cityname\":\"北京\"},{\"cityid\":\"2\",\"citycode\":\"sh\",\"cityname\":\"上海\"}]");
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location");
	}

	@Test
	public void locatedCityIsOfferedAndTaken() throws Exception {
		// 上海市 must match the stored 上海 by name, which gives city id 2 below.
		System.setProperty("baidu.location", "31.23,121.47,上海市");
		Intent first = new Intent(app, LocationActivity.class).putExtra("first", true);
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, first).setup().get();
		// 500 ms of looper time lets the location result reach the label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TextView located = (TextView) location.findViewById(R.id.txt_located_city);
		assertEquals("上海", located.getText().toString());

		located.performClick();
		assertEquals("2", UserUtils.getInstance().getCurrentCityID());
		Intent toHome = Host.next(app, 5000);
		assertNotNull(toHome);
		// On a first launch, choosing the city moves on to NewBaseWebActivity.
		assertEquals(NewBaseWebActivity.class.getName(), toHome.getComponent().getClassName());
	}

	@Test
	public void cityNotServedIsShownButNotTaken() throws Exception {
		System.setProperty("baidu.location", "23.13,113.26,广州市");
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class,
				new Intent(app, LocationActivity.class).putExtra("first", true)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TextView located = (TextView) location.findViewById(R.id.txt_located_city);
		// 广州市 has no stored match, so the label keeps the full name with the not-yet-open suffix,
		// and a tap leaves the current city id empty.
		assertEquals("广州市（暂未开通）", located.getText().toString());
		located.performClick();
		assertEquals("", UserUtils.getInstance().getCurrentCityID());
	}
}
