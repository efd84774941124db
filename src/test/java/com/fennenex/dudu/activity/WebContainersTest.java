/*
 * Tests the app's web-view screens under Robolectric. open builds whatever activity an Intent
 * names and idles the main looper. Because a shadow WebView loads nothing, finish stands in for a
 * completed page load: it records the URL in history, calls the client's onPageFinished, and
 * passes the page's title to the JavaScript bridge's onGetTitle through reflection. rightTitle
 * does the same for the right-button title, and shownWeb finds the WebView of whichever tab is
 * visible. setUp sets city, uid and phone in UserUtils, and the tests check that these appear in
 * the loaded URLs.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.utils.DatabaseUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web containers: each loads its page with the city, user and version, shows the page's title, and its back
 * button goes back through the page's history, then closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainersTest {

	private static final String WEB = "https://www.service.example";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		UserUtils.getInstance().setCurrentCityID("1");
		UserUtils.getInstance().SetUerid("10001");
		UserUtils.getInstance().SetUerPhone("13800000000");
	}

	@Test
	public void eachContainerLoadsItsPageShowsItsTitleAndGoesBack() throws Exception {
		// Each name is a host of the ralsario: link scheme, and each must open a web screen for
		// the help page.
		String[] hosts = {"showWebg", "webprice", "webthird", "ThirdOrderDetailWebActivity", "showWideViewPortWeb", "showWebIntegral"};
		for (String host : hosts) {
			Activity screen = open(JumpManager.getInstance().getIntent(app, "ralsario://" + host + "?url=" + WEB + "/help.html"));
			WebView web = (WebView) screen.findViewById(R.id.web_view);
			String url = shadowOf(web).getLastLoadedUrl();
			assertTrue(host + " " + url, url.startsWith(WEB + "/help.html?"));
			// Each screen appends city 1, uid 10001 and a version to the page URL, joined with &.
			assertTrue(host + " " + url, url.contains("&cityId=1&") && url.contains("&uid=10001&") && url.contains("&ver="));
			finish(web, url);
			// The title comes from the page's own title tag, which finish passes to the bridge.
			assertEquals(host, "帮助中心", title(screen));

			web.loadUrl(WEB + "/card/help.html");
			// A second page gives the history two entries. The back button then calls goBack once
			// and leaves the screen open, and onBackPressed after that closes it.
			finish(web, WEB + "/card/help.html");
			screen.findViewById(R.id.layout_back).performClick();
			assertEquals(host, 1, shadowOf(web).getGoBackInvocations());
			assertFalse(host, screen.isFinishing());
			screen.onBackPressed();
			assertTrue(host, screen.isFinishing());
		}
	}

	@Test
	public void priceListChangesToTheChosenCity() throws Exception {
		Activity screen = open(JumpManager.getInstance().getIntent(app, "ralsario://webprice?url=" + WEB + "/price.html&title=价格表"));
		screen.findViewById(R.id.txt_price_city).performClick();
		// The city picker is started for a result, and the isPrice extra marks it as picking for
		// the price list.
		Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertTrue(choose.getBooleanExtra("isPrice", false));
		shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("cityName", "上海").putExtra("cityId", "2"));
		assertEquals("上海", ((TextView) screen.findViewById(R.id.txt_price_city)).getText().toString());
		String url = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
		// Choosing city 2 must update the label and reload the page with city 2, with no trace of
		// city 1.
		assertTrue(url, url.startsWith(WEB + "/price.html?") && url.contains("&cityId=2&cityid=2") && !url.contains("cityId=1"));
	}

	@Test
	public void tabPageShowsEachTabsPage() throws Exception {
		String tabs = "[{\"title\":\"帮助\",\"url\":\"" + WEB + "/help.html\"},{\"title\":\"会员\",\"url\":\"" + WEB + "/card/help.html\"}]";
		// The tabs are a URL-encoded JSON array of title and url pairs, and orderid=5 is added
		// first to each tab's page URL.
		Activity screen = open(JumpManager.getInstance().getIntent(app, "ralsario://showTab?orderid=5&param="
				+ java.net.URLEncoder.encode(tabs, "UTF-8")));
		TextView second = (TextView) screen.findViewById(R.id.ordertab2);
		assertEquals("会员", second.getText().toString());
		assertTrue(shownPage(screen).startsWith(WEB + "/help.html?orderid=5&"));
		rightTitle(screen, "分享");
		second.performClick();
		// The main looper is idled so the fragment switch is done before the visible tab's URL is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownPage(screen).startsWith(WEB + "/card/help.html?orderid=5&"));
		// each tab's page names the right button (its titleForRightButton answer)
		rightTitle(screen, "规则");
		// After switching tabs, the right button shows the title the second page's script gave.
		assertEquals("规则", ((TextView) screen.findViewById(R.id.btn_right_tip)).getText().toString());
	}

	@Test
	public void useCardFromAPageOpensTheServicePageForTheUser() throws Exception {
		Activity home = open(JumpManager.getInstance().getIntent(app, "ralsario://showWebg?url=" + WEB + "/home.html"));
		HashMap<String, Object> from = new HashMap<String, Object>();
		from.put("from", "web");
		// jumpWithNativeData opens the usecard link from the home screen, and the from=web map
		// rides along with the jump.
		JumpManager.getInstance().jumpWithNativeData(home, "ralsario://usecard?url=" + WEB + "/service.html?id=1", from);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ServiceIntroductionWebActivity.class.getName(), intent.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<ServiceIntroductionWebActivity> controller = Robolectric
				.buildActivity(ServiceIntroductionWebActivity.class, intent).create();
		ServiceIntroductionWebActivity screen = controller.get();
		// The URL is read right after create, before start and resume, so it is the page as first
		// loaded.
		String url = shadowOf(screen.urlWeb).getLastLoadedUrl();
		assertTrue(url, url.startsWith(WEB + "/service.html?id=1"));
		// Once the screen receives its Intent again through newIntent, web_url must carry the
		// user's uid and phone.
		controller.start().resume().newIntent(intent);
		assertTrue(screen.web_url, screen.web_url.contains("uid=10001") && screen.web_url.contains("phone=13800000000"));
	}

	@Test
	public void buyMemberCardLoadsTheCardTypesPageOfTheCity() throws Exception {
		// the cities and the home configuration, as the start and the home tab store them
		DatabaseUtil database = ((JiaZhengApplication) app).getDatabase();
		// The city list and city 1's home config are stored as the app's startup and home tab
		// would store them, so the screen can find its page URL.
		database.updateCity(new JSONObject(fetch("http://citydata.example/lirencore/api/cityInfo/list")).getJSONObject("data")
				.getString("cityList"));
		database.updateDatabase("1", new JSONObject(fetch("https://api.service.example/api/guest/configcenter?cityid=1"))
				.getJSONObject("data").toString());
		// The disCardType URL may be stored asynchronously, so the test polls up to 5 s until
		// MyHelp returns it.
		for (int i = 0; i < 50 && android.text.TextUtils.isEmpty(MyHelp.getNativeUrl(app, "disCardType")); i++) {
			Thread.sleep(100);
		}
		Activity screen = open(new Intent(app, BuyMemberCardActivity.class));
		WebView web = (WebView) screen.findViewById(R.id.web_view);
		String url = shadowOf(web).getLastLoadedUrl();
		// The card-types page URL must start with the user's phone and city 1.
		assertTrue(url, url.startsWith(WEB + "/card/type.html?phone=13800000000&cityId=1&"));
		finish(web, url);
		assertEquals("购买会员卡", title(screen));
	}

	@Test
	public void pointsPageOpensTheMallInAWideView() throws Exception {
		Activity screen = open(JumpManager.getInstance().getIntent(app, "ralsario://showWebIntegral?url=" + WEB + "/integral.html"));
		WebView web = (WebView) screen.findViewById(R.id.web_view);
		// An openDuibaUrl link from the points page must open WideViewPortWebActivity with the
		// mall page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ralsario://openDuibaUrl?url=" + WEB + "/mall.html");
		Intent mall = shadowOf(app).getNextStartedActivity();
		assertEquals(WideViewPortWebActivity.class.getName(), mall.getComponent().getClassName());
		assertTrue(shadowOf((WebView) open(mall).findViewById(R.id.web_view)).getLastLoadedUrl().startsWith(WEB + "/mall.html?"));
	}

	private Activity open(Intent intent) throws Exception {
		// The class to build is taken from the Intent's component, so any screen JumpManager picks
		// can be opened.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title_text)).getText().toString();
	}

	private String shownPage(Activity screen) {
		return shadowOf(shownWeb(screen)).getLastLoadedUrl();
	}

	private WebView shownWeb(Activity screen) {
		// Returns the WebView of the first visible support fragment, or null if no tab is visible.
		for (android.support.v4.app.Fragment tab : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			if (tab.isVisible()) {
				return (WebView) tab.getView().findViewById(R.id.web_view);
			}
		}
		return null;
	}

	/** The shown page answers the app's titleForRightButton() script through the page's bridge, as a web view would. */
	private void rightTitle(Activity screen, String title) throws Exception {
		// Calls the private onGetRightTitle of the bridge the WebView registered as ralsario, then
		// idles so the title reaches the view.
		Object bridge = shadowOf(shownWeb(screen)).getJavascriptInterface("ralsario");
		Method onGetRightTitle = bridge.getClass().getDeclaredMethod("onGetRightTitle", String.class);
		onGetRightTitle.setAccessible(true);
		onGetRightTitle.invoke(bridge, title);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the web view does when the page has loaded: it tells the client, then runs the page's title script. */
	private void finish(WebView web, String url) throws Exception {
		// Pushing the URL into history first lets goBack and the screen's back handling see a real
		// history entry.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		Object bridge = shadowOf(web).getJavascriptInterface("ralsario");
		// Only screens that register a ralsario bridge get the title; for others the page's title
		// is never read.
		if (bridge != null) {
			String page = fetch(url);
			Method onGetTitle = bridge.getClass().getDeclaredMethod("onGetTitle", String.class);
			onGetTitle.setAccessible(true);
			// The 7 skips the length of "<title>". A page without both tags makes substring throw.
			onGetTitle.invoke(bridge, page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>")));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The \A delimiter makes Scanner return the whole stream as one token. An empty body
			// throws NoSuchElementException, and the finally always closes the stream.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
