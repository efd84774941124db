/*
 * Runs as a started service that takes shared helpers from the application object, reads a
 * first-run flag, and starts the application's Baidu location client. The first non-null fix is
 * saved through UserUtils as latitude and longitude strings. The listener then stops the client
 * and unregisters itself, so one fix is recorded per start. updateTransaction writes the cached
 * city fields to the database in a single transaction. stopService ends the service only once both
 * the locate and update flags are true.
 */
package com.fennenex.dudu.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.AppHttpApiV1;
import com.fennenex.dudu.toolbox.SharedPreferenceUtil;
import com.fennenex.dudu.utils.DatabaseUtil;
import com.fennenex.dudu.utils.UserUtils;

public class FetchDataService extends Service {
	private static final String Tag = "FetchDataService";

	private static final int CHECK = 1;
	private static final int NOT_CHECK = 0;
	private static final String PARAM_CK = "ck";
	private AppHttpApiV1 http;
	private DatabaseUtil dbUtil;

	private SharedPreferences pf;
	private UserUtils userUtil;

	private String cityMD5 = "";
	private String cityContent = "";

	LocationClient mLocationClient;
	BDLocationListener locListener = new MyLocationListener();

	private boolean isFirst = false;
	private boolean update = false;
	private boolean locate = false;

	@Override
	public void onCreate() {
		super.onCreate();
		http = ((JiaZhengApplication) getApplication()).getAppHttp();
		dbUtil = ((JiaZhengApplication) getApplication()).getDatabase();
		// These must be assigned before initLocation runs, because the location listener writes
		// through userUtil.
		userUtil = ((JiaZhengApplication) getApplication()).userUtils;
		pf = SharedPreferenceUtil.getInstance().getSharedPreference(this);
		// Defaults to true when the key has never been stored.
		isFirst = pf.getBoolean("service_first", true);
		initLocation();
	}

	private void initLocation() {
		mLocationClient = ((JiaZhengApplication) getApplication()).mLocationClient;
		mLocationClient.registerLocationListener(locListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// 1000 * 60 = 60000 ms, which is a one-minute request interval.
		option.setScanSpan(1000 * 60);
		
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(locListener);
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	/**
	 * <p>
	 * Title: updateTransaction
	 * </p>
	 * <p>
	 * Description: 事务更新数据
	 * </p>
	 * 
	 */
	private void updateTransaction() {
		dbUtil.database.beginTransaction();
		boolean flag = false;
		// flag holds the result of the last step that ran, so when cityContent is non-empty its
		// insert result alone decides the commit. If both strings are empty, flag stays false and
		// the transaction is never marked successful.
		try {
			if (!StringUtils.isEmpty(cityMD5)) {
				flag = dbUtil.updateMD5("city_category",
						cityMD5);
			}
			if (!StringUtils.isEmpty(cityContent)) {
				flag = dbUtil.insertCityCategory(cityContent);
			}
			if (flag)
				dbUtil.database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "更新数据失败");
		} finally {
			Log.i(Tag, "更新数据成功");
			// Ending the transaction in finally closes it on every path; it commits only if
			// setTransactionSuccessful was reached and otherwise rolls back.
			dbUtil.database.endTransaction();
		}
	}

	private void stopService() {
		if (locate && update) {
			stopSelf();
		}
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				userUtil.SetLat(lat + "");
				userUtil.SetLon(lng + "");

				// Stopping here makes the listener one-shot even though a periodic scan span is
				// set.
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(locListener);
			}

		}
	}

}
