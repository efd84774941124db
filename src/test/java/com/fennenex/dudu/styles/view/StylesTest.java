/*
 * Walks the style, category, special and about screens, each test opening a screen with open and
 * following what it starts with started. open builds an activity from a null or given intent and
 * then calls Host.next with a two-second limit, giving loading work time before assertions.
 * started takes the next started intent from a screen's shadow, checks its target class, and
 * passes it on to open the next screen. Lists are compared by style name, through titles or
 * AtyMainTest.names, so each expected list also fixes the order.
 */
package com.fennenex.dudu.styles.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.base.view.listview.pla.PXListView;
import com.fennenex.dudu.home.AtyAboutUs;
import com.fennenex.dudu.home.AtyFenLei;
import com.fennenex.dudu.home.AtyJingXuan;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.special.view.AtyCustomStyles;
import com.fennenex.dudu.special.view.AtySpecial;
import com.fennenex.dudu.special.view.AtySpecialDetail;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

import static com.fennenex.dudu.home.AtyMainTest.names;
import com.fennenex.dudu.home.AtyMainTest;
import com.fennenex.dudu.home.service.AppConfigService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's styles, categories, specials and about screen, with the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class StylesTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		Host.next(app, 2000);
		return activity;
	}

	private Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Keeps the list's order and duplicates, so an assertion on the result checks the exact
	 * sequence.
	 */
	private static List<String> titles(List<StyleVo> styles) {
		List<String> names = new ArrayList<String>();
		for (StyleVo style : styles) {
			names.add(style.getName());
		}
		return names;
	}

	@Test
	public void searchListsMatchesOrShowsEmpty() throws Exception {
		AtyJingXuan picks = open(AtyJingXuan.class, null);
		// The search button is tapped only after the style categories from the app config have
		// loaded, polled through AtyMainTest.until.
		AtyMainTest.until(app, () -> AppConfigService.getStyleCategoryEnabled(app).size() > 0);
		picks.findViewById(R.id.home_tab_jingxuan_right).performClick();
		Intent toSearch = started(picks, AtyStyleSearch.class);

		AtyStyleSearch search = open(AtyStyleSearch.class, toSearch);
		((EditText) search.findViewById(R.id.et_search)).setText("蓝");
		((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The IME search action starts the result screen, whose list is the first child of
		// style_content.
		AtyStyleSearchResult result = open(AtyStyleSearchResult.class, started(search, AtyStyleSearchResult.class));
		PXListView list = (PXListView) ((ViewGroup) result.findViewById(R.id.style_content)).getChildAt(0);
		assertEquals(Arrays.asList("海盐蓝"), names(list.getDataAdapter()));

		((EditText) search.findViewById(R.id.et_search)).setText("樱花");
		((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A second search from the same search screen starts a fresh result screen; no match
		// leaves the list empty and shows the empty view.
		result = open(AtyStyleSearchResult.class, started(search, AtyStyleSearchResult.class));
		list = (PXListView) ((ViewGroup) result.findViewById(R.id.style_content)).getChildAt(0);
		assertEquals(Collections.emptyList(), names(list.getDataAdapter()));
		assertEquals(View.VISIBLE, result.findViewById(R.id.dudu_empty).getVisibility());
	}

	@Test
	public void categoriesOpenTheirStyleList() throws Exception {
		AtyFenLei categories = open(AtyFenLei.class, null);
		ListView list = (ListView) categories.findViewById(R.id.home_tab_fenlei_listview);
		// Footer rows are excluded, leaving the two category rows; the footer is the last adapter
		// position.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("美甲", ((TextView) row.findViewById(R.id.dudu_aty_fenlei_more_name)).getText().toString());
		row.findViewById(R.id.dudu_aty_fenlei_more).performClick();

		AtyStyles styles = open(AtyStyles.class, started(categories, AtyStyles.class));
		ListView styleList = (ListView) styles.findViewById(R.id.aty_style_listview);
		// eight styles of the category, two a row
		assertEquals(4, styleList.getAdapter().getCount() - styleList.getHeaderViewsCount() - styleList.getFooterViewsCount());
		assertEquals(View.GONE, styles.findViewById(R.id.aty_style_listview_empty).getVisibility());
	}

	@Test
	public void categoriesFooterOpensCustomStyles() throws Exception {
		AtyFenLei categories = open(AtyFenLei.class, null);
		ListView list = (ListView) categories.findViewById(R.id.home_tab_fenlei_listview);
		// The view built at the last adapter position is the footer, which holds the custom-styles
		// button.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.dudu_aty_fenlei_footer_main).performClick();

		AtyCustomStyles custom = open(AtyCustomStyles.class, started(categories, AtyCustomStyles.class));
		assertTrue(shadowOf(custom.getWindow().getDecorView()).innerText().contains("定制款式"));
	}

	@Test
	public void filterNarrowsStylesByPickedColour() throws Exception {
		AtyStyleListFilter filter = open(AtyStyleListFilter.class, null);
		assertEquals("颜色", ((TextView) filter.findViewById(R.id.btn_style_tab1)).getText().toString());
		// Before any colour is picked, filter.list holds these four styles in this order.
		assertEquals(Arrays.asList("海盐蓝", "奶茶裸色", "复古酒红", "睫毛浓密款"), titles(filter.list));

		// Opening the colour tab reveals the v_tab1 table, whose first row's text3 cell is pink.
		filter.findViewById(R.id.v_style_tab1).performClick();
		TableLayout colours = (TableLayout) filter.findViewById(R.id.v_tab1);
		TextView pink = (TextView) colours.getChildAt(0).findViewById(R.id.text3);
		assertEquals("粉色", pink.getText().toString());
		pink.performClick();
		// Picking a colour reloads the list; Host.next gives that load time before the narrowed
		// list is read.
		Host.next(app, 2000);
		assertEquals(Arrays.asList("海盐蓝"), titles(filter.list));
	}

	@Test
	public void specialOpensItsDetail() throws Exception {
		AtySpecial specials = open(AtySpecial.class, null);
		ListView list = (ListView) specials.findViewById(R.id.dudu_aty_special_listview);
		assertEquals(3, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.dudu_aty_special_item).performClick();

		AtySpecialDetail detail = open(AtySpecialDetail.class, started(specials, AtySpecialDetail.class));
		PXListView styles = (PXListView) detail.findViewById(R.id.aty_style_listview);
		assertEquals(Arrays.asList("樱花粉渐变", "裸色简约"), names(styles.getDataAdapter()));
		assertEquals("春天的颜色", ((TextView) styles.findViewById(R.id.dudu_aty_style_special_tv)).getText().toString());
	}

	@Test
	public void noSpecialsShowEmptyAndAGoneSpecialShowsNetworkError() throws Exception {
		// The server's specials are copied and emptied, and the finally block puts them back, so
		// the later part of this test still finds them even if an assertion fails.
		List<JSONObject> kept = new ArrayList<JSONObject>(StandInServer.start().salon.specials);
		StandInServer.start().salon.specials.clear();
		try {
			AtySpecial specials = open(AtySpecial.class, null);
			// With no specials the adapter is never set and the empty view shows.
			assertNull(((ListView) specials.findViewById(R.id.dudu_aty_special_listview)).getAdapter());
			assertEquals(View.VISIBLE, specials.findViewById(R.id.aty_special_style_listview_empty).getVisibility());
		} finally {
			StandInServer.start().salon.specials.addAll(kept);
		}

		// A special the server no longer has makes the detail load fail with the network error
		// toast and leaves no data adapter.
		AtySpecialDetail detail = open(AtySpecialDetail.class,
				new Intent(app, AtySpecialDetail.class).putExtra("myCategoryId", "sp9").putExtra("myCategoryName", "已下线"));
		assertEquals(app.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
		assertNull(((PXListView) detail.findViewById(R.id.aty_style_listview)).getDataAdapter());
	}

	@Test
	public void aboutShowsVersionAndNoUpdate() throws Exception {
		AtyAboutUs about = open(AtyAboutUs.class, null);
		// The version text is searched in all the screen's visible text rather than in one view.
		assertTrue(shadowOf(about.getWindow().getDecorView()).innerText().contains("版本 4.1.0.0"));
		about.findViewById(R.id.setting_aboutus_update).performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
