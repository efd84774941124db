/*
 * Searches shops by keyword from a fixed location. The location client is restarted while the
 * baidu.location property holds a position, so a location is read from it. A search for "静安" must
 * list one shop, 静安店, at 1.5km, and tapping that row hands the shop back as the result. A search
 * for "徐汇" must give an empty list and the empty-state text.
 */
package com.fennenex.dudu.order.view;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.model.ShopAddressVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop search result: the shops matching the keyword with their distance, a tapped one handed back; none, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class AtyOrderShopSearchResultTest {

	@Test
	public void matchingShopsWithDistanceOrEmptyState() throws Exception {
		Application app = Host.start();
		// The property is read only while the client restarts; the finally block removes it even
		// if the restart fails.
		System.setProperty("baidu.location", "31.22,121.44,上海市");
		try {
			((MyApplication) app).mLocationClient.stop();
			((MyApplication) app).mLocationClient.start();
			// Gives the restarted client time to deliver the position before any search runs; the
			// result is ignored.
			Host.next(app, 500);
		} finally {
			System.clearProperty("baidu.location");
		}

		AtyOrderShopSearchResult result = Robolectric.buildActivity(AtyOrderShopSearchResult.class,
				new Intent(app, AtyOrderShopSearchResult.class).putExtra("keyword", "静安")).setup().get();
		Host.next(app, 2000);
		ListView list = (ListView) result.findViewById(R.id.listview);
		// The distance shown depends on the position set above.
		assertEquals(1, list.getCount());
		assertEquals("静安店", result.shops.get(0).getName());
		assertEquals("1.5km", result.shops.get(0).getDistanceString());
		list.performItemClick(null, 0, 0);
		// The result code is the style_address view id and not RESULT_OK, so the caller must check
		// for that id.
		assertEquals(R.id.style_address, shadowOf(result).getResultCode());
		assertEquals("静安店", ((ShopAddressVo) shadowOf(result).getResultIntent().getSerializableExtra("ShopAddressVo")).getName());

		// A second screen with a keyword that matches no shop; its empty state is read from
		// empty_view_tv1.
		AtyOrderShopSearchResult none = Robolectric.buildActivity(AtyOrderShopSearchResult.class,
				new Intent(app, AtyOrderShopSearchResult.class).putExtra("keyword", "徐汇")).setup().get();
		Host.next(app, 2000);
		assertEquals(0, none.shops.size());
		assertEquals("没有搜到匹配的美甲店哦~", ((TextView) none.findViewById(R.id.empty_view_tv1)).getText().toString());
	}
}
