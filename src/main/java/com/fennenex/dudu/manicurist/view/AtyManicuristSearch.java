/*
 * Runs the manicurist search screen, whose list first shows past search keywords kept in
 * preferences under "search_history" as one string separated by ";". The cancel button, text
 * field, editor action, clear-history view and history rows each get a listener object built with
 * this activity, so the package-visible and static members here are what those listeners can call.
 * refreshHistory swaps the list's adapter for a history adapter each time it runs.
 * searchManicurists sends the keyword with the current city and stored coordinates to the search
 * endpoint and hands the response to a callback built from this activity.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ManicuristAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.util.PrefUtils;
import com.fennenex.dudu.manicurist.model.ManicuristVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 美甲师 "查找"/搜索 页面
 */
public class AtyManicuristSearch extends BaseActivity {

    /**
     * Backing list handed to the manicurist adapter in initViews; refreshHistory later replaces
     * that adapter on the list view.
     */
    List<ManicuristVo> items = new ArrayList<ManicuristVo>();
    ManicuristAdapter adapter;

    ListView listView;
    ClearEditText searchEditText;
    View clearHistoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupContentView(savedInstanceState,
                R.layout.dudu_aty_manicurist_search);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

        listView = (ListView) findViewById(R.id.dudu_aty_choose_address_listview);
        // 设置ListView选中项为透明色,即点击ListView中的item项时背景该透明色
        listView.setSelector(R.color.transparent);
        // A cache color hint of 0 is transparent, so the list background does not turn solid while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setEmptyView(findViewById(R.id.listview_empty));
        adapter = new ManicuristAdapter(this, items);
        listView.setAdapter(adapter);

        findViewById(R.id.cancel).setOnClickListener(new SearchCancelClickListener(this));

        searchEditText = (ClearEditText) findViewById(R.id.dudu_aty_choose_address_btn_search_et);

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

        clearHistoryView = findViewById(R.id.clear_history);
        clearHistoryView.setOnClickListener(new ClearHistoryClickListener(this));

        // Fills the list with saved history at start, replacing the manicurist adapter set just
        // above.
        refreshHistory();
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; any view attached to that
     * window will do.
     */
    final void hideKeyboard(View v) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    static void clearSearchHistory() {
        // Stores an empty string rather than removing the key, which getSearchHistory then reads
        // as no history.
        PrefUtils.putString("search_history", "");
    }

    // 把关键词放到历史记录最前面,去掉重复项,最多保留之前的9条
    static void saveSearchHistory(String keyword) {
        String history = PrefUtils.getString("search_history", "");
        if (!TextUtils.isEmpty(history)) {
            // Only the first entry equal to the keyword is dropped, by shifting later entries one
            // place left and shrinking count; for "a;b;c" and keyword "b" the array becomes
            // [a,c,c] with count 2.
            String entries[] = history.split(";");
            int count = entries.length;
            for (int j = 0; j < count; j++) {
                if (!entries[j].equals(keyword))
                    continue;
                for (j++; j < count; j++)
                    entries[j - 1] = entries[j];

                count--;
                break;
            }

            int keepCount = count;
            if (count > 9)
                keepCount = 9;
            // Rebuilds the tail as ";a;c" from the kept entries, so the stored value becomes
            // "b;a;c", at most ten entries in all.
            history = "";
            for (int index = 0; index < keepCount; index++)
                history = (new StringBuilder(String.valueOf(history))).append(";").append(entries[index]).toString();

            keyword = (new StringBuilder(String.valueOf(keyword))).append(history).toString();
        }
        // With no prior history the keyword is stored alone, with no separator.
        PrefUtils.putString("search_history", keyword);
    }

    private static String[] getSearchHistory() {
        String history = PrefUtils.getString("search_history", "");
        // The check is needed because splitting an empty string gives one empty element, which
        // would show as a blank row.
        if (TextUtils.isEmpty(history))
            return new String[0];
        else
            return history.split(";");
    }

    final void refreshHistory() {

        listView.setEmptyView(findViewById(R.id.listview_empty));
        ArrayAdapter<String> historyAdapter = new ArrayAdapter<String>(this, R.layout.dudu_item_search_history, getSearchHistory());
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
        // With no history the clear button is hidden and the empty view's text says there is no
        // history.
        if (listView.getAdapter().getCount() > 0)
            clearHistoryView.setVisibility(View.VISIBLE);
        else {
            clearHistoryView.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.empty_view_tv1)).setText(getString(R.string.empty_history));
        }
    }

    final void searchManicurists(String keyword) {
        ManicuristSearchCallback callback = new ManicuristSearchCallback(this, this);
        HttpTask httptask = new HttpTask(this);
        httptask.addParam("q", keyword);
        httptask.addParam("city", MyApplication.CITY_CODE);
        // Missing stored coordinates are sent as empty strings rather than left out.
        httptask.addParam("latitude", PrefUtils.getString("selected_latitude", ""));
        httptask.addParam("longitude", PrefUtils.getString("selected_longitude", ""));
        httptask.setCallback(callback);
        httptask.setUrl((new StringBuilder(String.valueOf(MyApplication.BASE_URL_API))).append("/user/manicurists/search").toString());
        httptask.setShowLoading(false);
        httptask.execute(new String[0]);
    }
}
