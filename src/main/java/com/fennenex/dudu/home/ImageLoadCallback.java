/*
 * Reads the image URL from the startup ad response and skips the download when it matches the
 * cached URL and the cached file still exists. Otherwise it streams the image on a new thread into
 * ad_image in the app's files directory. The preferences are updated only after the file is fully
 * written, so a failed download leaves the old entries.
 */
package com.fennenex.dudu.home;

import android.app.Activity;
import android.content.Context;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.util.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 启动广告图：接口给出的图片地址与缓存的不同（或本地文件不在）时，下载到本地并记下 imageUrl / localImage
 */
class ImageLoadCallback implements HttpTask.Callback {

	private final Context context;
	private final Activity activity;
	private final String imageUrl;
	private final String localPath;

	ImageLoadCallback(Context context, Activity activity, String imageUrl, String localPath) {
		this.context = context;
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.localPath = localPath;
	}

	@Override
	public void onSuccess(String body) {
		final String url;
		try {
			// optString gives an empty string when image is absent, and an empty URL ends the
			// method below.
			url = new JSONObject(body).optString("image");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Example: the same URL whose local file has been deleted is downloaded again.
		if (url.length() == 0 || (url.equals(imageUrl) && localPath.length() > 0 && new File(localPath).exists())) {
			return;
		}
		// Every download writes the same file, replacing the previous image.
		final File target = new File(context.getFilesDir(), "ad_image");
		new Thread() {
			@Override
			public void run() {
				InputStream in = AtyHomeTab.openStream(url);
				// A null stream means the download could not start, and nothing is changed.
				if (in == null) {
					return;
				}
				try {
					FileOutputStream out = new FileOutputStream(target);
					try {
						byte[] buf = new byte[4096];
						int n;
						// Copies in 4096-byte chunks until read signals end of stream; an
						// IOException here skips both preference writes.
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
					}
					PrefUtils.putString("imageUrl", url);
					PrefUtils.putString("localImage", target.getPath());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void onFailure(int statusCode, String message) {
	}
}
