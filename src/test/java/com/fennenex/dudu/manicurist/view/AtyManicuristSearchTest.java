/*
 * Searches manicurists by keyword through the search screen's IME action and reads the list
 * adapter it fills. "彩绘" must give exactly one row, named 张敏. "修脚" must give no rows and show the
 * empty-state view with the empty_manicurist string. Both searches reuse the same screen, so the
 * second result has to replace the first.
 */
package com.fennenex.dudu.manicurist.view;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Searching manicurists of the city: a match is listed, no match shows the empty state. */
@RunWith(RobolectricTestRunner.class)
public class AtyManicuristSearchTest {

	@Test
	public void searchListsMatchOrEmptyState() throws Exception {
		Application app = Host.start();
		AtyManicuristSearch search = Robolectric.buildActivity(AtyManicuristSearch.class).setup().get();
		EditText field = (EditText) search.findViewById(R.id.dudu_aty_choose_address_btn_search_et);
		ListView list = (ListView) search.findViewById(R.id.dudu_aty_choose_address_listview);

		field.setText("彩绘");
		// The search is started from the keyboard action and not from a button, so the editor
		// action listener must handle IME_ACTION_SEARCH.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Gives the asynchronous search time to finish before the adapter is counted; the intent
		// it returns is not used.
		Host.next(app, 2000);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("张敏", search.items.get(0).getmName());

		field.setText("修脚");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.next(app, 2000);
		// Zero rows here also shows that the second search cleared the first result.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.listview_empty).getVisibility());
		assertEquals(app.getString(R.string.empty_manicurist), ((TextView) search.findViewById(R.id.empty_view_tv1)).getText().toString());
	}
}
