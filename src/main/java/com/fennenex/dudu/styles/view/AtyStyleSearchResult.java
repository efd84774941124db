/*
 * Shows style search results in three tabbed lists, one per sort order (default, hot and new),
 * each paging through the styles API with the same search filters. onCreate builds the three tab
 * models, then initView looks up the tab strip and the content container, and BindData creates a
 * navigator plus one list per tab in the same order, so a tab's position equals its list's child
 * index in the container. The filters come from the static map set by setRequestParams, which a
 * caller must fill before this screen loads its first page.
 */
package com.fennenex.dudu.styles.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.StylePXAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.view.listview.pla.PXListView;
import com.fennenex.dudu.home.model.HorizontalNavigator;
import com.fennenex.dudu.model.SimpleModelVo;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.task.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发型搜索结果页面
 * 
 */
public class AtyStyleSearchResult extends AtyMyActivity {
	
	ViewGroup v_style_content;

	private ViewGroup v_style_tab;

	private List<SimpleModelVo> categoryPropertyList = null;
	
	static HashMap<String, String> mQueryHashMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_style_search_result, false);

		setTitle(R.string.search_result);
		registerBackEvent();
		// The ids given to the tabs below are later stored as each list's tag and sent to the
		// server as the sort parameter.
		categoryPropertyList = new ArrayList<SimpleModelVo>();

		SimpleModelVo defaultTab = new SimpleModelVo();
		defaultTab.setId("default");
		defaultTab.setName(getResources().getString(R.string.defalut));
		categoryPropertyList.add(defaultTab);
		SimpleModelVo popularTab = new SimpleModelVo();
		popularTab.setId("hot");
		popularTab.setName(getResources().getString(R.string.hot));
		categoryPropertyList.add(popularTab);
		SimpleModelVo newTab = new SimpleModelVo();
		newTab.setId("new");
		newTab.setName(getResources().getString(R.string.New));
		categoryPropertyList.add(newTab);
		// initView must run before BindData, because BindData attaches the tabs to, and adds lists
		// to, the views that initView looks up.
		initView();
		BindData();

	}

	/**
	 * Builds one page request for the given list from the city, the page size, every filter entry,
	 * the list's tag as sort, and start as the page number; for example, the first load of the hot
	 * list sends page 1 with per_page 30.
	 */
	final void loadData(final int start, final int limit, final PXListView listView) {
		new HttpTask(this) {

			@Override
			protected void onPreExecute() {
				this.addQueryString("city",MyApplication.CITY_CODE);
				this.addQueryString("per_page", limit + "");
				if(mQueryHashMap!=null&&mQueryHashMap.size()>0){
					for(String key:mQueryHashMap.keySet()){
						this.addQueryString(key, mQueryHashMap.get(key));
					}
				}
				// The tag is the tab id set in BindData, so each list asks for its own sort order.
				this.addQueryString("sort", listView.getTag().toString());
				this.addQueryString("page", start+"");
				this.setUrl(MyApplication.BASE_URL_API + "/styles/");
			}

			@Override
			public List<StyleVo> onParseJson(String json) {
				return StyleVo.parseStyleVoList(json);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null && result instanceof List<?>) {
					ListAdapter adapter = listView.getDataAdapter();
					if(adapter != null){
						StylePXAdapter dataAdapter = (StylePXAdapter) adapter;
						// The lists start at page 1 (see setPageInit), so a first load or a
						// pull-to-refresh replaces the old items instead of appending to them.
						if (start == 1) {
							dataAdapter.clearData();
						}
						@SuppressWarnings("unchecked")
						List<StyleVo> styleOrderVos =  (List<StyleVo>) result;
						if (styleOrderVos != null) {
							dataAdapter.addAll(styleOrderVos);
						}
						// The empty view depends on the total item count after merging, not on
						// this page alone.
						if (dataAdapter.getCount() == 0) {
							findViewById(R.id.dudu_empty).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.dudu_empty).setVisibility(View.GONE);
						}
						dataAdapter.notifyDataSetChanged();
					}
				}
				// This runs even when the request failed or returned no list, so the pull
				// indicators are always stopped.
				listView.stopRefresh();
				listView.stopLoadMore();
			}

		}.execute(new String[0]);
	}
	
	/**
	 * The map is held in a static field, so the filters are shared by every instance and stay in
	 * place until they are replaced.
	 */
	public static void setRequestParams(HashMap<String, String> queryHashMap){
		mQueryHashMap = queryHashMap;
	}

	/**
	 * 绑定数据
	 */
	private void BindData() {

		HorizontalNavigator navigatorView = new HorizontalNavigator(AtyStyleSearchResult.this, categoryPropertyList);
		navigatorView.setOnTabChangeListener(new HorizontalNavigator.OnTabChangeListener() {
			@Override
			public void onTabChanged(int newPosition, int oldPosition) {
				// Only the child whose index equals the selected tab is shown; this works because
				// the lists are added in tab order below.
				for (int i = 0; i < v_style_content.getChildCount(); i++) {
					if (i == newPosition) {
						AtyStyleSearchResult.this.v_style_content.getChildAt(i).setVisibility(View.VISIBLE);
					} else {
						AtyStyleSearchResult.this.v_style_content.getChildAt(i).setVisibility(View.GONE);
					}
				}

			}
		});
		navigatorView.init(v_style_tab);

		for (int i = 0; i < categoryPropertyList.size(); i++) {
			PXListView pxListView = new PXListView(this);
			pxListView.setPullLoadEnable(true);
			pxListView.setPullRefreshEnable(true);
			ArrayList<StyleVo> styles = new ArrayList<StyleVo>();
			pxListView.setAdapter(new StylePXAdapter(this, styles));
			// This size reaches loadData as limit and is sent as per_page.
			pxListView.setPageSize(30);
			pxListView.setTag(categoryPropertyList.get(i).getId());

			pxListView.setPageInit(1);

			pxListView.setCacheColorHint(0);
			pxListView.setOnLoadData(new PXListView.ILoadDataListener() {
				@Override
				public void onLoadData(int start, int limit, PXListView listView) {
					loadData(start, limit, listView);

				}
			});
			// Only the first list, the default sort, starts visible.
			if (i == 0) {
				pxListView.setVisibility(View.VISIBLE);
			} else {
				pxListView.setVisibility(View.GONE);
			}
			v_style_content.addView(pxListView);
		}
	}

	/** 初始化页面控件 */
	private void initView() {
		v_style_tab = (ViewGroup) findViewById(R.id.style_tab);
		v_style_content = (ViewGroup) findViewById(R.id.style_content);
		TextView tv_empty1 = (TextView) findViewById(R.id.empty_view_tv1);
		tv_empty1.setText(getString(R.string.empty_style));
	}

}
