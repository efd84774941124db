package com.fennenex.dudu.base.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.order.view.AtyWorkDetail;
import com.fennenex.dudu.styles.view.AtyStyles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web view loads its page and follows the ddmj:// links on it to the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AtyWebViewTest {

	@Test
	public void ddmjLinksOpenScreens() throws Exception {
		// The application is kept because Host.next and Host.settle poll it for the asynchronous
		// style lookups.
		Application app = Host.start();
		AtyWebView page = Robolectric.buildActivity(AtyWebView.class,
				new Intent().putExtra("url", "www.app.example/activity/nail.html")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.myWebView);
		assertEquals("http://www.app.example/activity/nail.html", shadowOf(web).getLastLoadedUrl());

		// A category link starts AtyStyles and hands category_id on as the string extra
		// myCategoryId.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ddmj://category?category_id=1");
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(AtyStyles.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("myCategoryId"));

		// The path parameter is percent-decoded and loaded in the same web view instead of opening
		// a new screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ddmj://url?path=http%3A%2F%2Fwww.app.example%2Fa.html");
		assertEquals("http://www.app.example/a.html", shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ddmj://style?style_id=st1");
		// The style lookup goes to the server, so the detail screen's intent is waited for for up
		// to 3000 ms.
		next = Host.next(app, 3000);
		assertEquals(AtyWorkDetail.class.getName(), next.getComponent().getClassName());

		// a style the server does not have closes the page
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ddmj://style?style_id=none");
		// Settling lets the failed lookup finish before checking that the page is closing.
		Host.settle(app, 3000);
		assertTrue(page.isFinishing());

		// a ddmj://url link given to the app opens its path in the web view
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ddmj://url?path=http://www.app.example/b.html"));
		assertEquals(AtyWebView.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		page = Robolectric.buildActivity(AtyWebView.class, link).setup().get();
		assertEquals("http://www.app.example/b.html", shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl());
	}

	@Test
	public void addressKeepsItsCaseAndALinkWithAPercentSignLoads() throws Exception {
		Host.start();
		AtyWebView page = Robolectric.buildActivity(AtyWebView.class,
				new Intent().putExtra("url", "www.app.example/activity/Nail.html?from=QR")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.myWebView);
		assertEquals("http://www.app.example/activity/Nail.html?from=QR", shadowOf(web).getLastLoadedUrl());

		// A "%" that no hex digits follow must not break loading; the URL is loaded exactly as
		// given.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.app.example/a.html?off=50%");
		assertEquals("http://www.app.example/a.html?off=50%", shadowOf(web).getLastLoadedUrl());
	}
}
