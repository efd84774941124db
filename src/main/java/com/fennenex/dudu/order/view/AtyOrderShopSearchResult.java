/*
 * Shows a paged list of shops matching a keyword passed in the launching intent. onCreate wires
 * the list view to an adapter over the shared shops list, then loadShops shows a loading indicator
 * and starts a SearchShopsTask for the current pageNo. When scrolling stops on the last row while
 * hasMore is true, pageNo advances and another load starts. showEmptyView puts a message header in
 * place when shops is empty, and computeDistances stores each shop's distance from the device
 * location.
 */
package com.fennenex.dudu.order.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ShopAddressAdapter;
import com.fennenex.dudu.helper.LocationHelper;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.model.ShopAddressVo;
import com.fennenex.dudu.utils.LogHelp;

import java.util.ArrayList;
import java.util.List;

public class AtyOrderShopSearchResult extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{
	ListView listView;
	
	/**
	 * The adapter is given this same list object, so its contents are what the list displays.
	 */
	List<ShopAddressVo> shops = new ArrayList<ShopAddressVo>();
	ShopAddressAdapter adapter;
	
	int pageSize = 30;
	int pageNo = 1;
	boolean hasMore = true;
	String keyword = "";
	
	int selectedIndex = -1;
	View emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(savedInstanceState, R.layout.dudu_aty_order_shop_search_result);
		
		setTitleBar("门店搜索结果", null);
		
		keyword = getIntent().getStringExtra("keyword");
		
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ShopAddressAdapter(activity, shops);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new SearchResultItemClickListener(this));
		pageNo = 1;
		loadShops();
		
	}
	
	
	private void initListView(){
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ShopAddressAdapter(activity, shops);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new SearchResultItemClickListener(this));
		
		
	}
	
	
	private void loadShops(){
		showLoading();
		
		( new SearchShopsTask(this, this)).execute();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(hasMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Fires only once scrolling has stopped; for example, with 30 rows, last visible
			// position 29 equals count minus one, so pageNo moves from 1 to 2.
			if (view.getLastVisiblePosition() == view.getCount() - 1){//滑到底部
				pageNo++;
				loadShops();
			}
		}
	
	}
	
	void showEmptyView(){
		
		if(emptyView == null){
			emptyView = LayoutInflater.from(activity).inflate(R.layout.dudu_empty, null);
			// Built once and reused; its height is the list's current height, so the message fills
			// the visible area.
			emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listView.getHeight()));
			TextView tv = (TextView)emptyView.findViewById(R.id.empty_view_tv1);
			RelativeLayout rl = (RelativeLayout) emptyView.findViewById(R.id.listview_empty);
			rl.setVisibility(View.VISIBLE);
			tv.setText("没有搜到匹配的美甲店哦~");
		}
		
		// The header is removed before it may be re-added, so it never appears twice; exceptions
		// from these calls are ignored.
		listView.setAdapter(null);
		try{
			listView.removeHeaderView(emptyView);
			if(shops ==null || shops.size()<=0){
				listView.addHeaderView(emptyView, null, false);
			}
		}catch(Exception e){}
		
		listView.setAdapter(adapter);
	
	}
	
	void computeDistances(){
		if(shops != null && shops.size()>0){
			for(ShopAddressVo shop: shops){
				// The distance comes back as a double and the cast truncates it, so 152.8 is
				// stored as 152.
				int distance = (int) DistanceUtil.getDistance(LocationHelper.getLatLng(activity), new LatLng(shop.getLatitude(),shop.getLongitude()));
				shop.setDistance(distance);
				
				LogHelp.writeLog(""+shop.getDistance());
			}
		}
	}
	
	
}
