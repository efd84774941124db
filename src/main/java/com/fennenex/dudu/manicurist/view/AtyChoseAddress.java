/*
 * Shows a screen for picking an address: the located address at the top and, for a logged-in user,
 * a list of saved addresses fed through an adapter. Listeners and callbacks are built with a
 * reference to this activity and handle row taps, back, search, the current-location row and the
 * address request. A chosen address leaves through returnSelectedAddress, which puts it under the
 * "data" extra with RESULT_OK and closes the screen. An address coming back from a request code 1
 * result is rebuilt from its extras and returned the same way.
 */
package com.fennenex.dudu.manicurist.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.AddressListAdapter2;
import com.fennenex.dudu.api.AddressApi;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.dialog.ConfirmDialog;
import com.fennenex.dudu.base.view.listview.slideview.AddressItem;
import com.fennenex.dudu.model.AddressVo;
import com.fennenex.dudu.model.UserManager;

import java.util.ArrayList;
import java.util.List;

public class AtyChoseAddress extends BaseActivity {

	 /**
	  * The adapter holds this same list, so code that fills it must notify the adapter before rows
	  * change; each item's data field is cast to AddressVo.
	  */
	 List<AddressItem> addressList;
	AddressListAdapter2 addressAdapter;
	private ListView addressListView;
	private TextView currentAddressText;
	ConfirmDialog mismatchDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindActivity(this);
		setContentView(R.layout.dudu_aty_manicurist_choseaddress);
		
		// Created only when still null, so the adapter below always receives a non-null list.
		if (addressList == null) {
			addressList = new ArrayList<AddressItem>();
		}

		addressListView = (ListView) findViewById(R.id.aty_manicurist_choseaddress_listview);
		addressAdapter = new AddressListAdapter2(activity, addressList);
		// ListView shows the empty view whenever the adapter has no rows, for example for a user
		// who is not logged in, since the list is then never loaded.
		addressListView
				.setEmptyView(findViewById(R.id.aty_manicurist_choseaddress_empty));
		addressListView.setAdapter(addressAdapter);
		addressListView.setOnItemClickListener(new AddressItemClickListener(this));
		
		currentAddressText = (TextView) findViewById(R.id.aty_manicurist_choseaddress_current_text);
		// Falls back to a fixed message when the application-wide located address is null or
		// empty.
		if (StringUtils.isEmpty(MyApplication.address)) {
			currentAddressText.setText("未获取到定位信息");
		} else {
			currentAddressText.setText(MyApplication.address);
		}

		findViewById(R.id.aty_manicurist_choseaddress_back)
				.setOnClickListener(new AddressBackListener(this));

		findViewById(R.id.aty_manicurist_choseaddress_search)
				.setOnClickListener(new AddressSearchListener(this));
		findViewById(R.id.aty_manicurist_choseaddress_current)
				.setOnClickListener(new CurrentLocationListener(this));
		
		boolean isLoggedIn = UserManager.getInstance().isLogin();
		// Saved addresses are requested only for a logged-in user; otherwise the view with that id
		// is hidden.
		if(isLoggedIn){
			loadAddressList();
		}else{
			findViewById(R.id.tv_manicurist_recommend).setVisibility(View.GONE);
		}
	}

	/**
	 * Package-private so other classes in this package can end the screen with a chosen address;
	 * the caller reads it from the "data" extra.
	 */
	final void returnSelectedAddress(AddressVo address) {
		Intent intent = new Intent();
		intent.putExtra("data", address);
		setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	private void initViews() {
		addressListView = (ListView) findViewById(R.id.aty_manicurist_choseaddress_listview);
		addressAdapter = new AddressListAdapter2(activity, addressList);
		addressListView
				.setEmptyView(findViewById(R.id.aty_manicurist_choseaddress_empty));
		addressListView.setAdapter(addressAdapter);
		addressListView.setOnItemClickListener(new AddressItemClickListener(this));

		currentAddressText = (TextView) findViewById(R.id.aty_manicurist_choseaddress_current_text);
		if (StringUtils.isEmpty(MyApplication.address)) {
			currentAddressText.setText("未获取到定位信息");
		} else {
			currentAddressText.setText(MyApplication.address);
		}
		findViewById(R.id.aty_manicurist_choseaddress_back)
				.setOnClickListener(new AddressBackListener(this));

		findViewById(R.id.aty_manicurist_choseaddress_search)
				.setOnClickListener(new AddressSearchListener(this));
		findViewById(R.id.aty_manicurist_choseaddress_current)
				.setOnClickListener(new CurrentLocationListener(this));
	}

	/**
	 * Builds the message from the current city name and the address's city, then shows a centered
	 * confirm dialog whose confirm action goes to AddressChangeCityListener with the same address.
	 * Tapping outside dismisses it, and each call replaces the dialog kept in mismatchDialog.
	 */
	void showAddressMismatchDialog(final AddressVo addressVo) {
		String msg="该地址不在“" + MyApplication.CITY_NAME + "”，"
				+ "是否切换至地址所在城市“"
				+ addressVo.getCityName() + "”？";
		mismatchDialog = new ConfirmDialog(this,
				getResources().getString(R.string.notice), msg, getResources()
						.getString(R.string.cancel), getResources().getString(
						R.string.change), new AddressChangeCityListener(this, addressVo));
		mismatchDialog.getWindow().setGravity(Gravity.CENTER);
		mismatchDialog.setCanceledOnTouchOutside(true);
		mismatchDialog.show();
	}

	private void loadAddressList() {
        // The callback gets this activity both as context and as its target, and AddressApi runs
        // the request.
        AddressCallback callback = new AddressCallback(this, this);
        AddressApi.loadAddressList(this, callback);
	}
	
	/**
	 * Sends one check request per list item using that item's latitude and longitude, and an empty
	 * list sends none. Each callback carries its own AddressVo, so each reply stays tied to its
	 * address.
	 */
	final void loadAllAddresses() {
		for (int i=0; i<addressList.size(); i++){
			AddressVo addressVo = (AddressVo) addressList.get(i).data;
	        AddressCheckCallback callback = new AddressCheckCallback(this, this, addressVo);
	        AddressApi.checkAddress(this, addressVo.getLatitude(), addressVo.getLongitude(), callback);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled. The picked address arrives as strings
		// under add, addNO, lat and lng, which are copied into a new AddressVo before it is
		// returned.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			AddressVo address = new AddressVo();
			address.setDetail(bundle.getString("add"));
			address.setAddressNo(bundle.getString("addNO"));
			address.setLatitude(bundle.getString("lat"));
			address.setLongitude(bundle.getString("lng"));

			returnSelectedAddress(address);
		}
	}

}
