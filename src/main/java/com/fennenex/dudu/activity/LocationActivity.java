/*
 * Lets the user pick a service city from the list stored in the app database or from a Baidu
 * location fix. initTitle reads the launch extras, wires the views and registers a listener on the
 * application's shared LocationClient. onResume reloads the cities and rebuilds the list, and the
 * listener matches the located city name against that list. A tap on a row or on the located city
 * goes through chooseCity, which returns the choice to the caller and closes the page.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.CityBean;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.utils.APPConfig;
import com.fennenex.dudu.utils.PreferenceUtil;
import com.fennenex.dudu.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：从城市列表中选，或者用百度定位到的城市。
 * extra first=true 为首次启动，选好后进入首页；isPrice=true 只把所选城市返回给价格表；其余情况改变当前城市后返回。
 */
public class LocationActivity extends BaseActivity {

	private ListView listCity;
	private TextView txtLocatedCity;
	private List<CityBean> cities = new ArrayList<CityBean>();
	private CityBean locatedCity;

	private boolean isFirst;
	private boolean isPrice;

	private LocationClient mLocationClient;
	private BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// If a fix arrives while cities is still the initial empty list, nothing matches and
			// no city is offered.
			CityBean city = findCity(location.getCity());
			if (city != null) {
				locatedCity = city;
				txtLocatedCity.setText(city.getCityName());
			} else if (!TextUtils.isEmpty(location.getCity())) {
				txtLocatedCity.setText(location.getCity() + "（暂未开通）");
			}
		}
	};

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_location);
	}

	@Override
	protected void initTitle() {
		isFirst = getIntent().getBooleanExtra("first", false);
		isPrice = getIntent().getBooleanExtra("isPrice", false);
		mTitleTextView.setText("选择城市");
		listCity = (ListView) findViewById(R.id.list_city);
		txtLocatedCity = (TextView) findViewById(R.id.txt_located_city);
		txtLocatedCity.setText("正在定位…");
		txtLocatedCity.setOnClickListener(this);
		listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up with cities because onResume builds the adapter's names from
				// that same list in the same order.
				chooseCity(cities.get(position));
			}
		});
		startLocation();
	}

	@Override
	protected void creatLog() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 城市列表由 WelcomeActivity 从 cityInfo/list 写入数据库
		cities = ((JiaZhengApplication) getApplication()).getDatabase().getCities();
		List<String> names = new ArrayList<String>();
		for (CityBean city : cities) {
			names.add(city.getCityName());
		}
		listCity.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void startLocation() {
		// The client belongs to the application; this page only adds and removes its own listener.
		mLocationClient = ((JiaZhengApplication) getApplication()).mLocationClient;
		if (mLocationClient != null) {
			mLocationClient.registerLocationListener(mLocationListener);
			mLocationClient.start();
		}
	}

	/**
	 * 百度返回的城市名带“市”，例如“北京市”对应列表中的“北京”
	 */
	private CityBean findCity(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		for (CityBean city : cities) {
			// The first prefix match in list order wins, so a listed name that is a prefix of
			// another can shadow it; cities with empty names are skipped.
			if (!TextUtils.isEmpty(city.getCityName()) && name.startsWith(city.getCityName())) {
				return city;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.txt_located_city && locatedCity != null) {
			chooseCity(locatedCity);
		}
	}

	private void chooseCity(CityBean city) {
		Intent data = new Intent();
		data.putExtra("cityName", city.getCityName());
		data.putExtra("cityId", city.getCityID());
		data.putExtra("cityCode", city.getCityCode());
		// In price mode only the result extras carry the choice, and the user's current city is
		// left unchanged.
		if (!isPrice) {
			UserUtils.getInstance().setCurrentCity(city.getCityName());
			UserUtils.getInstance().setCurrentCityID(city.getCityID());
			UserUtils.getInstance().setCurrentCityCode(city.getCityCode());
		}
		setResult(RESULT_OK, data);
		if (isFirst) {
			// 首次选好城市后进入首页
			PageJumpClass.getInstance().jumpPagetoDUDUWebActivity(this,
					PreferenceUtil.getString(this, APPConfig.MjHome),
					Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			// Removing the listener keeps the shared client from calling into a destroyed page.
			mLocationClient.unRegisterLocationListener(mLocationListener);
		}
		super.onDestroy();
	}
}
