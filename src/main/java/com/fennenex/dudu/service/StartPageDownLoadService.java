/*
 * Background service that copies the image at a URL from its start intent into a fixed file on
 * external storage, and records that URL in the shared preference file only after the file is
 * fully in place. The work runs on a new thread, and the service stops itself by start id when
 * that thread ends, or at once when no URL is given.
 */
package com.fennenex.dudu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.toolbox.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载首页广告图片（extra imgUrl）到 sdcard/startpage.png，成功后记下它的地址 startPageImgUrl，
 * 供下次启动时 WelcomeActivity 比较。
 */
public class StartPageDownLoadService extends Service {
	private static final String TAG = "StartPageDownLoad";

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent is treated like a missing URL.
		final String imgUrl = intent == null ? null : intent.getStringExtra("imgUrl");
		if (StringUtils.isEmpty(imgUrl)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread() {
			public void run() {
				if (download(imgUrl)) {
					SharedPreferenceUtil.getInstance().getSharedPreference(StartPageDownLoadService.this)
							.edit().putString("startPageImgUrl", imgUrl).commit();
				}
				// Stopping by this start id leaves the service running if a later start command
				// came in meanwhile.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private boolean download(String imgUrl) {
		String savePath = Environment.getExternalStorageDirectory() + "/" + "startpage.png";
		// Bytes go to a .tmp sibling that is renamed to the final name only after a complete copy,
		// so a failed download never replaces the image already there.
		File tmp = new File(savePath + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imgUrl).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return tmp.renameTo(new File(savePath));
		} catch (Exception e) {
			Log.e(TAG, "download " + imgUrl, e);
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
