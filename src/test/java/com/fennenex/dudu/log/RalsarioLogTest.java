package com.fennenex.dudu.log;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.fennenex.dudu.Device;
import com.fennenex.dudu.Host;
import com.fennenex.dudu.activity.FragmentTabPager;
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
import java.util.Date;

import standin.Logs;
import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen's log, on a device with free storage: the log collector's zipped upload on its schedule, and the page log
 * that the main screen sends.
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
		Robolectric.buildActivity(FragmentTabPager.class).setup();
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

		int before = logs.pageLogs.size();
		// the main screen again: it sends the pages logged so far, once there are more than one
		for (int i = 0; i < 60 && logs.pageLogs.size() == before; i++) {
			if (i % 20 == 0) {
				Robolectric.buildActivity(FragmentTabPager.class).setup();
			}
			Thread.sleep(100);
		}
		assertTrue(logs.pageLogs.get(before).getJSONArray("entries").toString().contains("HomeFragment,"));
	}
}
