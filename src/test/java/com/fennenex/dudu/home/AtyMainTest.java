package com.fennenex.dudu.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.order.model.StyleVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The older version's start: AtyMain, its guide, the tabs and the picks tab's styles for the city. */
@RunWith(RobolectricTestRunner.class)
public class AtyMainTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
	}

	@Test
	public void newUserGoesThroughGuideToPicks() throws Exception {
		Robolectric.buildActivity(AtyMain.class).setup();
		Intent toGuide = Host.next(app, 10000);
		assertEquals(AtyGuideActivity2.class.getName(), toGuide.getComponent().getClassName());
		Activity guide = Robolectric.buildActivity(AtyGuideActivity2.class, toGuide).setup().get();
		((ViewPager) guide.findViewById(R.id.dudu_aty_guide_contentPager)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.guide22_entrance).performClick();
		Intent toTabs = Host.next(app, 1000);
		assertEquals(AtyHomeTab.class.getName(), toTabs.getComponent().getClassName());

		Robolectric.buildActivity(AtyHomeTab.class, toTabs).setup();
		// the tab host's embedded activities are the system's part: started here as it starts them
		AtyJingXuan picks = Robolectric.buildActivity(AtyJingXuan.class).setup().get();
		Host.next(app, 3000);
		assertEquals(Arrays.asList("海盐蓝", "奶茶裸色", "复古酒红"), names(picks.styleAdapter));
	}

	@Test
	public void unreachableServerStaysOnSplashWithNetworkError() throws Exception {
		String api = MyApplication.BASE_URL_API;
		MyApplication.BASE_URL_API = "http://api.unknown.example";
		try {
			Robolectric.buildActivity(AtyMain.class).setup();
			assertNull(Host.next(app, 5000));
			assertEquals(app.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
		} finally {
			MyApplication.BASE_URL_API = api;
		}
	}

	public static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((StyleVo) adapter.getItem(i)).getName());
		}
		return names;
	}
}
