/*
 * Robolectric tests of the home tab inside FragmentTabPager, fed by StandInServer, plus one direct
 * test of HomeMenuAdapter's row positions. setUp loads two cities into the app's database and
 * makes Beijing (id "1") the current city, so a location fix in Shanghai counts as another city.
 * Waits poll the main looper in 100 ms steps with short real sleeps, and text lookups only see
 * visible views, so text that is laid out but hidden is not found. Tests that change server data
 * or the signed-in user undo it in finally blocks or in tearDown.
 */
package com.fennenex.dudu.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.activity.NewsActivity;
import com.fennenex.dudu.activity.ThirdWebActivity;
import com.fennenex.dudu.adapter.HomeMenuAdapter;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.JumpBean;
import com.fennenex.dudu.bean.RecommendBean;
import com.fennenex.dudu.utils.UserUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: the configuration, the recommendations, the signed-in user's shortcuts and bills, the located
 * city and the news entry, all from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private Application app;
	/**
	 * The same StandInServer instance whose cities, users and unpaid bills tests change and
	 * restore.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		server = StandInServer.start();
		// Location permission is granted up front; one test denies it to exercise the request
		// path.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		((JiaZhengApplication) app).getDatabase().updateCity(
				"[{\"cityid\":\"1\",\"citycode\":\"bj\",\"cityname\":\"北京\"},{\"cityid\":\"2\",\"citycode\":\"sh\",\"cityname\":\"上海\"}]");
		UserUtils.getInstance().setCurrentCity("北京");
		// The city is set both in UserUtils and in JiaZhengApplication.currentCity, so home and
		// the city button agree on Beijing.
		UserUtils.getInstance().setCurrentCityID("1");
		JiaZhengApplication.currentCity = "北京";
	}

	@After
	public void tearDown() {
		// Clears a location fix a test set and any unpaid bills one added.
		System.clearProperty("baidu.location");
		server.home.unpaid.clear();
	}

	@Test
	public void homeShowsBannersCategoriesAndRecommendationsBelowTheTitle() throws Exception {
		FragmentTabPager tabs = open();
		assertTrue(waitFor(tabs, "家庭保洁"));
		assertTrue(waitFor(tabs, "为您推荐"));
		View root = tabs.getWindow().getDecorView();
		assertNotNull(find(root, "美甲美睫"));
		assertNotNull(find(root, "家政服务"));
		assertNotNull(find(root, "日常保洁"));
		assertNotNull(root.findViewById(R.id.viewPager));
		assertEquals("北京", ((TextView) root.findViewById(R.id.btn_city)).getText().toString());
		// The city button's parent is taken as the title bar; the list's top must lie at or below
		// the title bar's bottom edge.
		View titleBar = (View) root.findViewById(R.id.btn_city).getParent();
		int[] title = new int[2];
		int[] list = new int[2];
		titleBar.getLocationOnScreen(title);
		root.findViewById(R.id.rv_menu).getLocationOnScreen(list);
		assertTrue(list[1] >= title[1] + titleBar.getHeight());
	}

	@Test
	public void categoryOpensItsPage() throws Exception {
		FragmentTabPager tabs = open();
		assertTrue(waitFor(tabs, "家庭保洁"));
		// The label itself may not be clickable, so the click goes to the nearest ancestor that
		// has a listener.
		parentClick(find(tabs.getWindow().getDecorView(), "家庭保洁"));
		Intent page = Host.next(app, 5000);
		assertEquals(ThirdWebActivity.class.getName(), page.getComponent().getClassName());
		JumpBean jump = (JumpBean) page.getSerializableExtra("jump");
		// The category's page reaches ThirdWebActivity as the "url" param of the serialized
		// JumpBean.
		assertEquals("https://www.service.example/category.html?id=11", jump.getParams().get("url"));
	}

	@Test
	public void recommendationsPageOnAndAFailedPageOffersRetry() throws Exception {
		FragmentTabPager tabs = open();
		assertTrue(waitFor(tabs, "为您推荐"));
		RecyclerView list = (RecyclerView) tabs.findViewById(R.id.rv_menu);
		// The test expects the next page of recommendations to fail while the first city is
		// missing from the server.
		JSONObject city = server.cities.remove(0);
		try {
			scrollToEnd(list);
			assertTrue(waitFor(tabs, "网络不给力哦, 请重试..."));
		} finally {
			// The city goes back in at index 0 in finally, so a failed assertion does not leave
			// the server changed.
			server.cities.add(0, city);
		}
		// Tapping the retry text and scrolling again must load the page, showing "保姆".
		find(tabs.getWindow().getDecorView(), "网络不给力哦, 请重试...").performClick();
		scrollToEnd(list);
		assertTrue(waitFor(tabs, "保姆"));
	}

	@Test
	public void signedInUserSeesLastUsedServiceAndUnpaidBill() throws Exception {
		JSONObject user = server.users.byPhone.get("13800000000");
		// Two unpaid order ids for this user make the dialog report 2 orders.
		server.home.unpaid.put(user.getString("uid"), new ArrayList<String>(Arrays.asList("9001", "9002")));
		UserUtils.getInstance().SetUerid(user.getString("uid"));
		try {
			FragmentTabPager tabs = open();
			assertTrue(waitFor(tabs, "最近使用"));
			Dialog pay = dialog("您有2笔订单需要进行支付，请尽快支付");
			assertNotNull(pay);
			// The "最近使用" label's parent holds the shortcuts, so the service must appear within
			// that group.
			View lastUsed = (View) find(tabs.getWindow().getDecorView(), "最近使用").getParent();
			assertNotNull(find(lastUsed, "日常保洁"));
		} finally {
			// The uid is cleared even on failure, so later tests run signed out.
			UserUtils.getInstance().SetUerid("");
		}
	}

	@Test
	public void locatedInAnotherCitySwitchesToIt() throws Exception {
		// A fix in Shanghai, which differs from the current Beijing, must offer to switch; "切换"
		// sets city id "2" and the button text.
		System.setProperty("baidu.location", "31.23,121.47,上海市");
		FragmentTabPager tabs = open();
		Dialog offer = dialog("系统定位到您在上海，是否切换城市？");
		assertNotNull(offer);
		find(offer.getWindow().getDecorView(), "切换").performClick();
		assertEquals("2", UserUtils.getInstance().getCurrentCityID());
		assertEquals("上海", ((TextView) tabs.findViewById(R.id.btn_city)).getText().toString());
	}

	@Test
	public void locationAllowedWhenAskedStartsTheFix() throws Exception {
		// Denying first makes the tab host ask; the result is then delivered by hand, as if the
		// user allowed it.
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		System.setProperty("baidu.location", "31.23,121.47,上海市");
		FragmentTabPager tabs = open();
		ShadowActivity.PermissionsRequest asked = shadowOf(tabs).getLastRequestedPermission();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		tabs.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertNotNull(dialog("系统定位到您在上海，是否切换城市？"));
	}

	@Test
	public void newsEntryShowsNewActivitiesAndOpensThem() throws Exception {
		FragmentTabPager tabs = open();
		assertTrue(waitFor(tabs, "家庭保洁"));
		View entry = tabs.findViewById(R.id.news_entry);
		// The dot appears only once new activities arrive, so it is polled for up to 100 idle
		// rounds.
		for (int i = 0; i < 100 && entry.findViewById(R.id.dot).getVisibility() != View.VISIBLE; i++) {
			idle();
		}
		assertEquals(View.VISIBLE, entry.findViewById(R.id.dot).getVisibility());
		entry.performClick();
		Intent toNews = Host.next(app, 5000);
		assertEquals(NewsActivity.class.getName(), toNews.getComponent().getClassName());
		Activity news = Robolectric.buildActivity(NewsActivity.class, toNews).setup().get();
		assertTrue(waitFor(news, "深度保洁八折，限时一周"));
		assertNotNull(find(news.getWindow().getDecorView(), "新用户首单立减20元"));
	}

	@Test
	public void recommendRowsAreAllShownWithoutTheFooterAndEachAddedPageIsAnnounced() {
		HomeMenuAdapter adapter = new HomeMenuAdapter(app);
		List<HashMap<String, Object>> sections = new ArrayList<HashMap<String, Object>>();
		sections.add(recommendations(3));
		adapter.fillData(sections);
		// Three recommendation rows show as three items with the same view type, and no footer is
		// added yet.
		assertEquals(3, adapter.getItemCount());
		assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));
		final int[] inserted = new int[2];
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				inserted[0] = positionStart;
				inserted[1] = itemCount;
			}
		});
		adapter.fillRecommendData(recommendations(2));
		// two beans and the footer, after the three rows
		assertEquals(6, adapter.getItemCount());
		assertArrayEquals(new int[] {3, 3}, inserted);
		adapter.fillRecommendData(recommendations(2));
		// two more beans, before the footer
		assertArrayEquals(new int[] {5, 2}, inserted);
	}

	/**
	 * Builds a "homepage_recommend" section whose content is count empty RecommendBeans.
	 */
	private HashMap<String, Object> recommendations(int count) {
		HashMap<String, Object> section = new HashMap<String, Object>();
		section.put("type", "homepage_recommend");
		List<RecommendBean> beans = new ArrayList<RecommendBean>();
		for (int i = 0; i < count; i++) {
			beans.add(new RecommendBean());
		}
		section.put("content", beans);
		return section;
	}

	private FragmentTabPager open() {
		// A tab host built with an empty intent opens on the home tab.
		return Robolectric.buildActivity(FragmentTabPager.class, new Intent()).setup().get();
	}

	private void scrollToEnd(RecyclerView list) throws Exception {
		for (int i = 0; i < 10; i++) {
			// Scrolls ten times, since loading a page adds items and moves the end.
			list.scrollToPosition(list.getAdapter().getItemCount() - 1);
			idle();
		}
	}

	private void parentClick(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/**
	 * Idles before each check, for up to 100 rounds; returns false instead of failing so callers
	 * assert.
	 */
	private boolean waitFor(Activity activity, String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			idle();
			if (find(activity.getWindow().getDecorView(), text) != null) {
				return true;
			}
		}
		return false;
	}

	/** The dialog showing that text, once it shows; null when none does. */
	private Dialog dialog(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	private void idle() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	/**
	 * Number of visible TextViews whose text equals the string.
	 */
	private int count(View view, String text) {
		List<View> found = new ArrayList<View>();
		collect(view, text, found);
		return found.size();
	}

	private View find(View view, String text) {
		List<View> found = new ArrayList<View>();
		collect(view, text, found);
		// First match in depth-first order, or null.
		return found.isEmpty() ? null : found.get(0);
	}

	private void collect(View view, String text, List<View> found) {
		// A hidden view stops the descent, so nothing under a GONE or INVISIBLE parent is
		// collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text, found);
			}
		}
	}
}
