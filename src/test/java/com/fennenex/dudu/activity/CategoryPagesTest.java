/*
 * Drives the category screens under Robolectric and checks which services each shows. Tests either
 * follow a deep link through WelcomeActivity and build the activity that the link starts, or build
 * a category activity directly with pid and title extras. They then poll the view tree with
 * waitFor and find until the expected text appears. setUp fixes city 1 before each test, and
 * tearDown empties the home content table so stored data does not carry into later test classes.
 */
package com.fennenex.dudu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.utils.DatabaseUtil;
import com.fennenex.dudu.utils.BusinessCircleHelper;
import com.fennenex.dudu.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.Home;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category pages: opened by the app's link, listing a category's services from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPagesTest {

	/**
	 * Base link for city 1; each test appends a name, pid and type, and the type picks the page:
	 * 103 opens SubClassActivity and 101 opens NewSubClassActivity.
	 */
	private static final String LINK = "ralsario://open?isFromBaidu=true&isSkilpToSecondActivity=true&cityId=1&cityName=北京";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Matches the link's cityId and is set before any screen is built.
		UserUtils.getInstance().setCurrentCityID("1");
	}

	@After
	public void tearDown() {
		// the link's start stores the server's cities; the next test class starts from a new device
		((JiaZhengApplication) app).getDatabase().clearTabel(DatabaseUtil.TABLE_HOME_CONTENT);
	}

	@Test
	public void linkOpensSubClassPageWithItsServices() throws Exception {
		Intent page = follow(LINK + "&secondActivityName=家政服务&secondActivityPid=13&secondActivityType=103");
		assertEquals(SubClassActivity.class.getName(), page.getComponent().getClassName());
		// setup() takes the activity through create, start and resume; its content then arrives
		// while waitFor idles the main looper.
		Activity subClass = Robolectric.buildActivity(SubClassActivity.class, page).setup().get();
		assertTrue(waitFor(subClass, "小时工"));
		assertNotNull(find(subClass.getWindow().getDecorView(), "保姆"));
		assertNotNull(find(subClass.getWindow().getDecorView(), "家政服务"));
	}

	@Test
	public void missingCategoryShowsRetryAndRetryLoadsIt() throws Exception {
		// Category 77 is not yet among the server's categories, so the first load ends on the
		// retry text.
		Intent intent = new Intent(app, SubClassActivity.class).putExtra("pid", "77").putExtra("title", "搬家");
		Activity subClass = Robolectric.buildActivity(SubClassActivity.class, intent).setup().get();
		assertTrue(waitFor(subClass, "网络不给力，请点击重试"));
		// The category is added only after the error shows, so it is the retry that finds it.
		Home home = StandInServer.start().home;
		Home.Category moving = new Home.Category("77", "搬家", "同城搬家", 103);
		moving.services.add(new Home.Service(20, "小型搬家", "金杯车一辆", "200", "元/次"));
		home.categories.add(moving);
		try {
			find(subClass.getWindow().getDecorView(), "重新加载").performClick();
			assertTrue(waitFor(subClass, "小型搬家"));
		} finally {
			home.categories.remove(moving);
		}
	}

	@Test
	public void linkOpensNewSubClassGridWithItsHeader() throws Exception {
		Intent page = follow(LINK + "&secondActivityName=家庭保洁&secondActivityPid=11&secondActivityType=101");
		assertEquals(NewSubClassActivity.class.getName(), page.getComponent().getClassName());
		Activity grid = Robolectric.buildActivity(NewSubClassActivity.class, page).setup().get();
		assertTrue(waitFor(grid, "深度保洁"));
		assertNotNull(find(grid.getWindow().getDecorView(), "专业保洁，干净到角落"));
		assertNotNull(find(grid.getWindow().getDecorView(), "家电清洗"));
	}

	@Test
	public void subCleanGroupsServicesUnderBannerAndPoints() throws Exception {
		Intent intent = new Intent(app, SubCleanActivity.class).putExtra("pid", "11").putExtra("title", "保洁");
		Activity clean = Robolectric.buildActivity(SubCleanActivity.class, intent).setup().get();
		assertTrue(waitFor(clean, "深度保洁"));
		View root = clean.getWindow().getDecorView();
		assertNotNull(find(root, "家庭保洁"));
		assertNotNull(find(root, "家电清洗"));
		assertNotNull(find(root, "我的家政积分"));
	}

	@Test
	public void carSeriesListShowsTheBrandsCompaniesAndSeries() throws Exception {
		// Car data goes through BusinessCircleHelper.saxCarBean before the page opens: one brand
		// with id 7, one company and one series. The BrandID extra below is 7, which selects that
		// brand.
		BusinessCircleHelper.saxCarBean("{\"code\":0,\"data\":{\"carlist\":[{\"brand\":\"金杯\",\"id\":7,\"initials\":\"J\","
				+ "\"pic\":\"http://static.example/img/brand7.png\",\"companys\":[{\"id\":70,\"company\":\"华晨金杯\","
				+ "\"series\":[{\"id\":701,\"name\":\"金杯海狮\",\"pic\":\"http://static.example/img/series701.png\",\"price\":200}]}]}]}}");
		Intent intent = new Intent(app, CarsSecondPageListActivity.class).putExtra("BrandID", 7);
		Activity cars = Robolectric.buildActivity(CarsSecondPageListActivity.class, intent).setup().get();
		assertTrue(waitFor(cars, "金杯海狮"));
		assertNotNull(find(cars.getWindow().getDecorView(), "华晨金杯"));
		assertNotNull(find(cars.getWindow().getDecorView(), "选择车系"));
	}

	@Test
	public void workListShowsItsRows() throws Exception {
		Activity work = Robolectric.buildActivity(WorkListActivity.class, new Intent()).setup().get();
		assertTrue(waitFor(work, "111"));
		assertNotNull(find(work.getWindow().getDecorView(), "金杯搬家-大屯"));
	}

	private Intent follow(String link) throws Exception {
		// The link goes in as an ACTION_VIEW intent, so the app does its own routing; the page it
		// starts is read back with Host.next, given 10000 as its limit.
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
		Intent next = Host.next(app, 10000);
		assertNotNull("no activity started", next);
		return next;
	}

	/**
	 * At most 100 rounds, each advancing the main looper 100 ms and sleeping 50 ms of real time so
	 * background work can post back: about 10 seconds of looper time before it gives up.
	 */
	private boolean waitFor(Activity activity, String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			if (find(activity.getWindow().getDecorView(), text) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first search for the first visible TextView containing the text. A hidden view prunes
	 * its whole subtree, and a label holding more text around the target still matches.
	 */
	private View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
