/*
 * Service that asks the server for the start-page list and decides whether the image of its first
 * entry must be fetched. It compares that entry's URL with the one StartPageDownLoadService saved
 * after its last successful download, and checks that the downloaded file still exists. It then
 * hands any needed download to that service and stops itself.
 */
package com.fennenex.dudu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.StartPageBean;
import com.fennenex.dudu.bean.StartPageResultBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.toolbox.SharedPreferenceUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 启动时取首页广告列表：图片地址变化或本地图片丢失时交给 StartPageDownLoadService 预先下载，
 * 下次启动即可直接显示。
 */
public class getPageList extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		NetworkProxy.getInstance().getProxy(this, new HashMap<String, String>(),
				"http://citydata.example/lirencore/api/cityInfo/list", new StartPageResultBean(),
				new OnSuccessListener() {
					@Override
					public void onSuccess(CommonBean result) {
						if (result != null && result.getBean() instanceof StartPageResultBean) {
							StartPageResultBean pages = (StartPageResultBean) result.getBean();
							// Only the first entry is looked at; an empty or missing list leaves
							// everything as it is.
							if (pages.getData() != null && pages.getData().size() > 0) {
								StartPageBean page = pages.getData().get(0);
								String saved = SharedPreferenceUtil.getInstance().getSharedPreference(getPageList.this)
										.getString("startPageImgUrl", "");
								File file = new File(Environment.getExternalStorageDirectory() + "/" + "startpage.png");
								// A download starts when the URL differs from the saved one, or
								// when the URL is the same but the file has been deleted.
								if (page.getImgurl() != null && (!page.getImgurl().equals(saved) || !file.exists())) {
									Intent download = new Intent(getPageList.this, StartPageDownLoadService.class);
									download.putExtra("imgUrl", page.getImgurl());
									startService(download);
								}
							}
						}
						stopSelf(startId);
					}
				});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
