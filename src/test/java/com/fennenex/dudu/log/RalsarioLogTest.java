package com.fennenex.dudu.log;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.dudu.Device;
import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.utils.UserUtils;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.Logs;
import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen's log, on a device with free storage: the log collector's zipped upload on its schedule (with the home
 * tab's page entry and its clicks on a banner and a recommendation), and the page log that the main screen sends.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class RalsarioLogTest {

	private Application app;
	private Logs logs;

	@Before
	public void setUp() throws Exception {
		Device.freeStorage();
		app = Host.start();
		logs = StandInServer.start().logs;
		((JiaZhengApplication) app).getDatabase().updateCity("[{\"cityid\":\"1\",\"citycode\":\"bj\",\"cityname\":\"北京\"}]");
		UserUtils.getInstance().setCurrentCity("北京");
		UserUtils.getInstance().setCurrentCityID("1");
	}

	@After
	public void tearDown() {
		LogCollector.close();
	}

	@Test
	public void screenLogIsUploadedZippedAndSentAsPageLog() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull("upload schedule", alarm);
		long started = new Date().getTime() / 60000;
		// the banners without their links: a click on one is only logged
		List<String[]> links = new ArrayList<String[]>();
		for (String[] banner : StandInServer.start().home.banners) {
			links.add(banner.clone());
			banner[2] = "";
		}
		try {
			FragmentTabPager tabs = Robolectric.buildActivity(FragmentTabPager.class).setup().get();
			ViewPager banners = null;
			View recommend = null;
			for (int i = 0; i < 100 && (recommend == null || banners == null || banners.getChildCount() == 0); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
				banners = (ViewPager) tabs.findViewById(R.id.viewPager);
				recommend = find(tabs.getWindow().getDecorView(), "为您推荐");
			}
			for (int i = 0; i < banners.getChildCount(); i++) {
				if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
					banners.getChildAt(i).performClick();
				}
			}
			while (!recommend.hasOnClickListeners()) {
				recommend = (View) recommend.getParent();
			}
			recommend.performClick();
		} finally {
			for (int i = 0; i < links.size(); i++) {
				StandInServer.start().home.banners.set(i, links.get(i));
			}
		}
		// the log files are named by the minute: the schedule rolls the file once the minute has passed
		while (new Date().getTime() / 60000 == started) {
			Thread.sleep(200);
		}
		alarm.operation.send();
		JSONObject upload = null;
		for (int i = 0; i < 50 && upload == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			for (JSONObject received : logs.uploads.toArray(new JSONObject[0])) {
				if (received.getString("text").contains("page=HomeFragment")) {
					upload = received;
				}
			}
		}
		assertNotNull("no upload with the screen's log", upload);
		assertTrue(upload.getString("file").endsWith(".txt"));
		String text = upload.getString("text");
		// the page entry keeps the fragment's category (-1, none); each click counts its place within its section
		assertTrue(text, text.contains("page=HomeFragment \u0001cityid=1 \u0001cateid=-1 \u0001"));
		assertTrue(text, text.contains("action_id=banner_0 \u0001"));
		assertTrue(text, text.contains("action_id=热门服务_1 \u0001"));

		int before = logs.pageLogs.size();
		// the main screen again: it sends the pages logged so far, once there is one
		for (int i = 0; i < 60 && logs.pageLogs.size() == before; i++) {
			if (i % 20 == 0) {
				Robolectric.buildActivity(FragmentTabPager.class).setup();
			}
			Thread.sleep(100);
		}
		assertTrue(logs.pageLogs.get(before).getJSONArray("entries").toString().contains("HomeFragment,"));
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
