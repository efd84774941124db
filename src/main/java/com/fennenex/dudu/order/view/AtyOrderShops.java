/*
 * Lets the user pick a shop near their current position and returns it to the calling screen. On
 * create it shows a wait dialog and starts a Baidu location client. The first usable fix stores
 * latitude and longitude as strings and calls getShops, which sends a paged search request and
 * appends the rows to the list behind the adapter. Loading more bumps page and repeats the search
 * with the stored coordinates, so nothing loads until a fix has arrived. Tapping a row sends the
 * chosen ShopAddressVo back and closes the screen.
 */
package com.fennenex.dudu.order.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ShopAddressAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.listview.XListView;
import com.fennenex.dudu.model.ShopAddressVo;
import com.fennenex.dudu.task.HttpTask;

import java.util.ArrayList;
import java.util.List;

public class AtyOrderShops extends AtyMyActivity {

	/**
	 * Optional filter taken from the launching intent; it is sent only when non-empty.
	 */
	String mid;
	
	XListView listview;
	ShopAddressAdapter adapter;

	String latitude;
	String longitude;

	/**
	 * Dismissed and set to null after each request finishes, so getShops creates a new one the
	 * next time it runs.
	 */
	Dialog mProgressDialog;
	
	LocationClient locationClient = null;
	
	/**
	 * The same instance is handed to the adapter, so rows appended here show up after
	 * notifyDataSetChanged.
	 */
	List<ShopAddressVo> list = new ArrayList<>();
	
	/**
	 * 1-based page number; onLoadMore moves it forward and onPostExecute moves it back when a page
	 * brings no rows.
	 */
	int page = 1;
	int pageSize = 30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_order_shops, false);

		setTitle(getResources().getString(R.string.order_shop_sel));
		registerBackEvent();

		if(getIntent() != null) {
			mid = getIntent().getStringExtra("mid");
		}
		
		listview = (XListView) findViewById(R.id.listview);

		adapter = new ShopAddressAdapter(getApplicationContext(), list);
		listview.setAdapter(adapter);
		
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getShops(latitude, longitude);
			}

			@Override
			public void onLoadMore() {
				page ++;
				getShops(latitude, longitude);
			}
			
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The row id, not the position, picks the item that is returned.
				intent.putExtra("ShopAddressVo", adapter.getItem((int)id));
				// The caller has to check for this same result code to read the ShopAddressVo
				// extra.
				setResult(R.id.style_address, intent);
				finish();
			}
			
		});

		mProgressDialog = WaitDialog.getProgressDialog(this);
		mProgressDialog.show();
		startBaiduLoacation();
		
	}
	
	void startBaiduLoacation() {
		
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// Asks for a fix every 5000 ms, but the listener stops the client after the first fix.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only these three location types count as a fix; coordinates are turned into
				// strings by concatenation.
				if(location != null && (location.getLocType() == 61
						|| location.getLocType() == 161 || location.getLocType() == 66)) {
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					getShops(latitude, longitude);
					// Only one fix is needed, so stop locating after the first result
					locationClient.stop();
					locationClient = null;
				} else if (mProgressDialog != null && mProgressDialog.isShowing()) {
					// No fix yet: the client keeps locating, and the shops load once a fix comes.
					mProgressDialog.dismiss();
				}
			}			
		});
		locationClient.start();
	}

	void getShops(final String latitude, final String longitude) {
		
		// Before the first fix the latitude is null or empty, so no request is sent.
		if(TextUtils.isEmpty(latitude)) return;
		
		if (mProgressDialog == null) {
			mProgressDialog = WaitDialog.getProgressDialog(this);
		}
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		
		HttpTask httpTask = new HttpTask(this) {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				addQueryString("city", MyApplication.CITY_CODE);
				addQueryString("latitude", latitude);
				addQueryString("longitude", longitude);
				addQueryString("per_page", pageSize + "");
				addQueryString("page", page + "");
				
				// When mid is empty the parameter is left out entirely, rather than sent as an
				// empty value.
				if(!TextUtils.isEmpty(mid)) {
					addQueryString("mid", mid);
				}
				
				setUrl(MyApplication.BASE_URL_API + "/user/shops/search");				
			}

			@Override
			public Object onParseJson(String json) {
				if (!TextUtils.isEmpty(json)) {
					return ShopAddressVo.parseToList(json);
				} else {
					// An empty body yields null, which fails the List check in onPostExecute, so
					// no rows are added.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object obj) {
				super.onPostExecute(obj);
				
				if(obj instanceof List) {
					List list = (List) obj;
					if(list!=null&&list.size()>0) {
						// A short page means there is nothing more to load
						if(list.size() < pageSize) {
							listview.setPullLoadEnable(false);
						}
						AtyOrderShops.this.list.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}

				// A page that brought no rows is not counted, so the next load asks for it again.
				if(page > 1 && !(obj instanceof List && !((List) obj).isEmpty())) {
					page--;
				}

				// Both are called because the same handler finishes either kind of list load.
				listview.stopRefresh();
				listview.stopLoadMore();

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}

		};

		httpTask.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client may already be null here, because the listener clears it after the first fix.
		if(locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
	}

	
}
