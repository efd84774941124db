package com.fennenex.dudu.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The picks tab: its styles follow the city chosen in the city list. */
@RunWith(RobolectricTestRunner.class)
public class AtyJingXuanTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
	}

	@Test
	public void changingCityChangesStyles() throws Exception {
		Robolectric.buildActivity(AtyMain.class).setup();
		Host.next(app, 10000);
		AtyJingXuan picks = Robolectric.buildActivity(AtyJingXuan.class).setup().get();
		Host.next(app, 3000);
		assertEquals(Arrays.asList("海盐蓝", "奶茶裸色", "复古酒红"), AtyMainTest.names(picks.styleAdapter));

		picks.findViewById(R.id.home_tab_jingxuan_title_left).performClick();
		ShadowActivity.IntentForResult toCities = shadowOf(picks).getNextStartedActivityForResult();
		assertEquals(AtyCityList.class.getName(), toCities.intent.getComponent().getClassName());
		Activity cities = Robolectric.buildActivity(AtyCityList.class, toCities.intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.dudu_aty_choose_city_listview);
		list.performItemClick(null, 1, 1);
		assertEquals("北京", shadowOf(cities).getResultIntent().getStringExtra("cityName"));

		shadowOf(picks).receiveResult(toCities.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		Host.next(app, 3000);
		assertEquals("北京", ((TextView) picks.findViewById(R.id.home_tab_jingxuan_title_tv)).getText().toString());
		assertEquals(Arrays.asList("樱花粉渐变", "法式红", "裸色简约", "星空亮片", "玫瑰浮雕"), AtyMainTest.names(picks.styleAdapter));
	}
}
