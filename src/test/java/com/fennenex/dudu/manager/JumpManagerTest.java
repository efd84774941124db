/*
 * Tests link routing under Robolectric by feeding ralsario links to the WebViewClient of a web
 * screen that JumpManager builds, then reading the started activity's class and the JumpBean it
 * carries under "jump". Other tests cover the same links sent to WelcomeActivity as a VIEW intent,
 * an unknown host, links that need a signed-in user, paysdk links, the member tab, per-tab keys
 * and the unread chat count. setUp runs before every test and leaves the user id as an empty
 * string, so a test that needs a user must call signIn before it builds the web home.
 */
package com.fennenex.dudu.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.activity.LogIn_PhoneActivity;
import com.fennenex.dudu.activity.NewBaseWebActivity;
import com.fennenex.dudu.activity.WebTabActivity;
import com.fennenex.dudu.activity.WelcomeActivity;
import com.fennenex.dudu.bean.BaseBundleBean;
import com.fennenex.dudu.bean.JumpBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.fragment.MyMemberCardFragment;
import com.fennenex.dudu.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import lib.wuba.im.beans.ContactBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Link routing: a ralsario:// link tapped on a web page (WebManager's client) or given to the app (its VIEW filter)
 * opens the screen that AppJumpConfig or JumpManager names, with the extras that screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpManagerTest {

	/**
	 * Page address sent as the url parameter; every row keyed on "url" expects this exact text
	 * back in the JumpBean params.
	 */
	private static final String PAGE = "https://www.service.example/help.html";
	/**
	 * Percent-encoded param value for the showTab route, sent and expected back in this encoded
	 * form; eachTabOfATabLinkGetsItsOwnKey rewrites it to add keys.
	 */
	private static final String TABS = "%5B%7B%22title%22%3A%22%E8%AE%A2%E5%8D%95%22%2C%22url%22%3A%22https%3A%2F%2Fwww.service.example%2Fhelp.html%22%7D%2C"
			+ "%7B%22title%22%3A%22%E6%94%AF%E4%BB%98%22%2C%22url%22%3A%22https%3A%2F%2Fwww.service.example%2Fcard%2Fhelp.html%22%7D%5D";

	/** link, the screen it opens, then a jump parameter and its value that the screen reads (or null). */
	private static final String[][] ROUTES = {
			{"ralsario://showWebg?url=" + PAGE + "&title=帮助", ".activity.NewBaseWebActivity", "title", "帮助"},
			{"ralsario://showWeb?url=" + PAGE, ".activity.NewBaseWebActivity", "url", PAGE},
			{"ralsario://web2cardbuy?url=" + PAGE, ".activity.NewBaseWebActivity", "url", PAGE},
			{"ralsario://openUrl?url=" + PAGE, ".activity.NewBaseWebActivity", "url", PAGE},
			{"ralsario://openURL?url=" + PAGE, ".activity.NewBaseWebActivity", "url", PAGE},
			{"ralsario://meijiadetail?url=" + PAGE, ".activity.NewBaseWebActivity", "url", PAGE},
			{"ralsario://ServiceIntroduction?url=" + PAGE, ".activity.NewBaseWebActivity", "url", PAGE},
			{"ralsario://webprice?url=" + PAGE, ".activity.PriceWebActivity", "url", PAGE},
			{"ralsario://partner?url=" + PAGE, ".activity.ThirdWebActivity", "url", PAGE},
			{"ralsario://webthird?url=" + PAGE + "&key=k1", ".activity.ThirdWebActivity", "key", "k1"},
			{"ralsario://webmanicure1?url=" + PAGE, ".activity.ThirdWebActivity", "url", PAGE},
			{"ralsario://ThirdOrderDetailWebActivity?url=" + PAGE, ".activity.ThirdOrderDetailWebActivity", "url", PAGE},
			{"ralsario://showWideViewPortWeb?url=" + PAGE, ".activity.WideViewPortWebActivity", "url", PAGE},
			{"ralsario://showWebIntegral?url=" + PAGE, ".activity.IntegralWebActivity", "url", PAGE},
			{"ralsario://showTab?param=" + TABS, ".activity.WebTabActivity", "param", TABS},
			{"ralsario://orderDetail?orderid=7", ".activity.OrderDetailActivity", "orderid", "7"},
			{"ralsario://batchOrderDetail?batchorderid=8", ".activity.CycleOrderDetailActivity", "batchorderid", "8"},
			{"ralsario://mainActivity?from=2", ".activity.FragmentTabPager", "from", "2"},
			{"ralsario://membertab", ".activity.FragmentTabPager", null, null},
			{"ralsario://memberShip", ".activity.FragmentTabPager", "from", "1"},
			{"ralsario://myCoupon", ".activity.MyCouponActivity", null, null},
			{"ralsario://paycard?batchId=2", ".activity.PurchaseCardActivity", "batchId", "2"},
			{"ralsario://usecard?cardId=5", ".activity.OrderConfirmActivityV34", "cardId", "5"},
			{"ralsario://orderresult", ".activity.AppointmentResultActivity", null, null},
			{"ralsario://manicureSearch", ".manicurist.view.AtyManicuristSearch", null, null},
			{"ralsario://customerservicechat/chat", ".activity.CustomerServiceChatActivity", null, null},
			{"ralsario://feedback", ".activity.SuggestCommitActivity", null, null},
	};

	/**
	 * Application from Host.start, replaced in every setUp; its shadow records the activities the
	 * routes start.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// A fresh application per test, so no intents started in one test remain queued for the
		// next.
		app = Host.start();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Every route runs with city "1" set on the UserUtils singleton.
		UserUtils.getInstance().setCurrentCityID("1");
		// Clears any user that an earlier test signed in, because UserUtils is a shared singleton.
		UserUtils.getInstance().SetUerid("");
	}

	/**
	 * Gives UserUtils a non-empty user id and a phone; with these the chat and feedback routes
	 * open their own screens and do not go to LogIn_PhoneActivity.
	 */
	private void signIn() {
		UserUtils.getInstance().SetUerid("10001");
		UserUtils.getInstance().SetUerPhone("13800000000");
	}

	/**
	 * Each tap should start exactly one activity, and getNextStartedActivity takes one intent per
	 * call; a route that starts nothing fails assertNotNull, with its link as the message.
	 */
	@Test
	public void eachLinkOnAPageOpensItsScreenWithItsExtras() throws Exception {
		signIn();
		WebView web = webHome();
		for (String[] route : ROUTES) {
			tap(web, route[0]);
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertNotNull(route[0], opened);
			// Route classes are written relative to the app package, so
			// ".activity.MyCouponActivity" becomes "com.fennenex.dudu.activity.MyCouponActivity".
			assertEquals(route[0], "com.fennenex.dudu" + route[1], opened.getComponent().getClassName());
			// Rows with a null key, such as membertab, are checked only for their screen class.
			if (route[2] != null) {
				Map<String, Object> params = ((JumpBean) opened.getSerializableExtra("jump")).getParams();
				// String.valueOf compares the parameter as text whatever type the params map
				// holds; memberShip has no query and still expects from "1", so a route can supply
				// its own parameters.
				assertEquals(route[0], route[3], String.valueOf(params.get(route[2])));
			}
		}
		// An empty avatar value is sent on purpose; the chat screen must still open with uid 10002
		// parsed into the ContactBean.
		tap(web, "ralsario://djim?appcode=1&uid=10002&nickname=小李&avatar=");
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals("lib.wuba.im.activities.ChatActivity", chat.getComponent().getClassName());
		assertEquals(10002, ((ContactBean) chat.getSerializableExtra(ContactBean.TAG_KEY)).getUid());
	}

	/**
	 * Sends rows 7, 15 and 21 (webprice, orderDetail, paycard) to WelcomeActivity; row 15 goes
	 * under the daojiafe scheme, so that second scheme is checked too.
	 */
	@Test
	public void linkGivenToTheAppOpensItsScreen() throws Exception {
		for (String[] route : new String[][] {ROUTES[7], ROUTES[15], ROUTES[21]}) {
			// == compares array identity, which is enough here because the loop reads the same
			// ROUTES rows.
			String link = route == ROUTES[15] ? route[0].replace("ralsario:", "daojiafe:") : route[0];
			Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
			// Host.next is used because the welcome screen does not start the target straight
			// away.
			Intent opened = Host.next(app, 10000);
			assertEquals(route[0], "com.fennenex.dudu" + route[1], opened.getComponent().getClassName());
			// This check does not use String.valueOf, so the parameter must be stored as a String
			// equal to the value in the link.
			assertEquals(route[3], ((JumpBean) opened.getSerializableExtra("jump")).getParams().get(route[2]));
		}
	}

	/**
	 * An unknown host must start nothing and leave the page open, whether it is tapped on a page
	 * or given to WelcomeActivity.
	 */
	@Test
	public void linkWithUnknownHostLeavesUserWhereTheyWere() throws Exception {
		WebView web = webHome();
		Activity home = (Activity) web.getContext();
		tap(web, "ralsario://nosuchpage?id=1");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(home.isFinishing());

		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ralsario://nosuchpage"))).setup();
		// A null from Host.next means the welcome screen started no routed screen for the unknown
		// link.
		assertNull(Host.next(app, 3000));
	}

	/**
	 * No signIn runs here, so each link goes to LogIn_PhoneActivity, and its BaseBundleBean under
	 * "webkey" names the screen to open once the user has logged in.
	 */
	@Test
	public void linksForASignedInUserAskANewUserToLogIn() throws Exception {
		WebView web = webHome();
		String[][] links = {{"ralsario://customerservicechat/chat", "com.fennenex.dudu.activity.CustomerServiceChatActivity"},
				{"ralsario://feedback", "com.fennenex.dudu.activity.SuggestCommitActivity"},
				{"ralsario://djim?appcode=1&uid=10002", null}};
		for (String[] link : links) {
			tap(web, link[0]);
			Intent login = shadowOf(app).getNextStartedActivity();
			assertEquals(link[0], LogIn_PhoneActivity.class.getName(), login.getComponent().getClassName());
			assertEquals(link[0], link[1], ((BaseBundleBean) login.getSerializableExtra("webkey")).getToActivity());
		}
	}

	/**
	 * Without orderinfo the paysdk link starts no activity; the error appears as a toast with a
	 * custom view, so its text is read from txt_msg.
	 */
	@Test
	public void paySdkLinkWithoutOrderTellsTheUser() throws Exception {
		WebView web = webHome();
		tap(web, "ralsario://paysdk?type=alipay");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals("支付调起失败", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString());
	}

	/**
	 * With orderinfo the pay result comes back to the page asynchronously as a javascript: URL.
	 */
	@Test
	public void paySdkLinkHandsThePayResultBackToThePage() throws Exception {
		WebView web = webHome();
		tap(web, "ralsario://paysdk?type=alipay&orderinfo=order1");
		// Polls at most 50 times, 100 ms apart (about 5 seconds), idling the main looper each
		// time; String.valueOf handles a null last URL before anything has loaded.
		for (int i = 0; i < 50 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:payResult"); i++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertEquals("javascript:payResult('-1','支付宝取消')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void memberTabLinkOpensTheMemberCardTab() throws Exception {
		WebView web = webHome();
		tap(web, "ralsario://membertab");
		// Builds the tab screen from the intent the tap started, so it receives the same extras.
		FragmentTabPager tabs = Robolectric.buildActivity(FragmentTabPager.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// Idling runs the pending fragment transactions; before that no tab fragment is visible.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = null;
		for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
			// Keeps the last visible fragment in the list; null fails the instanceof check.
			shown = fragment.isVisible() ? fragment : shown;
		}
		assertTrue(shown instanceof MyMemberCardFragment);
	}

	@Test
	public void eachTabOfATabLinkGetsItsOwnKey() throws Exception {
		// Both replace calls change the end of each tab entry in TABS, giving the first tab key k1
		// and the second key k2.
		String tabs = TABS.replace("%22%7D%2C", "%22%2C%22key%22%3A%22k1%22%7D%2C").replace("%22%7D%5D", "%22%2C%22key%22%3A%22k2%22%7D%5D");
		Intent intent = JumpManager.getInstance().getIntent(app, "ralsario://showTab?param=" + tabs);
		WebTabActivity tab = Robolectric.buildActivity(WebTabActivity.class, intent).setup().get();
		// Clicking the second tab makes its fragment get created too; without the click only the
		// first fragment's key would appear.
		tab.findViewById(R.id.ordertab2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String keys = "";
		for (Fragment fragment : tab.getSupportFragmentManager().getFragments()) {
			// Keys are joined in the order the fragment manager lists them, each followed by a
			// space, hence the trailing space in "k1 k2 ".
			keys += ((WebBundleBean) fragment.getArguments().getSerializable("webkey")).getKey() + " ";
		}
		assertEquals("k1 k2 ", keys);
	}

	/**
	 * The getunreadnum link starts no screen; the page gets the count back by a javascript: call,
	 * which is 0 here.
	 */
	@Test
	public void unreadChatCountReachesThePage() throws Exception {
		signIn();
		WebView web = webHome();
		tap(web, "ralsario://customerservicechat/getunreadnum");
		assertEquals("javascript:setUnReadNum(0)", shadowOf(web).getLastLoadedUrl());
	}

	/** The web home, as the start opens it. */
	private WebView webHome() throws Exception {
		// The web home is built from the intent JumpManager makes for a showWebg link, so it has
		// the routing WebViewClient installed.
		Intent intent = JumpManager.getInstance().getIntent(app, "ralsario://showWebg?url=https://www.service.example/home.html");
		Activity home = Robolectric.buildActivity(NewBaseWebActivity.class, intent).setup().get();
		// The WebView that all taps go through; its Activity context is the home screen.
		return (WebView) home.findViewById(R.id.web_view);
	}

	/** A tapped link goes to the page's client, as in a web view. */
	private void tap(WebView web, String link) {
		// Calls the client the screen installed, as a real tap would, and ignores its boolean
		// result; nothing is loaded.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}
}
