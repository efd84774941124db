/*
 * Keeps a file cache of downloaded URLs in one directory, naming each file after the URL's last
 * path segment with the query string removed, then encoded. getInstance lazily builds the single
 * shared instance, picks the base directory from CommonApplication.sDatadir or external storage,
 * and creates the folder. requestResources fetches over HTTP through NetworkProxy and streams the
 * body into a ".download" temp file. It renames that file to the final path only after a full
 * write. exists and getRealPath map a URL to that final path.
 */
package com.fennenex.android.lib.commons;

import android.net.Uri;
import android.os.Environment;

import com.fennenex.android.lib.network.EntityUtils;
import com.fennenex.android.lib.network.HttpClientUtils;
import com.fennenex.android.lib.network.NetworkProxy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络图片的本地文件缓存。文件名取自 url 最后一段，存放在应用数据目录的 imagecache 下
 * （CommonApplication 未初始化时放在外部存储下）。
 */
public class ImageLoaderUtils {

	private static final String DIRECTORY = "imagecache";
	private static final String DOWN_SUFFIX = ".download";

	/**
	 * Created on the first getInstance call and never replaced, so the directory chosen at that
	 * moment holds for the rest of the process.
	 */
	private static ImageLoaderUtils instance;

	private final File mStorageDirectory;

	private ImageLoaderUtils(File storageDirectory) {
		mStorageDirectory = storageDirectory;
		if (!mStorageDirectory.exists()) {
			mStorageDirectory.mkdirs();
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance and one directory.
	 */
	public static synchronized ImageLoaderUtils getInstance() {
		if (instance == null) {
			File base = CommonApplication.sDatadir != null ? new File(CommonApplication.sDatadir)
					: Environment.getExternalStorageDirectory();
			instance = new ImageLoaderUtils(new File(base, DIRECTORY));
		}
		return instance;
	}

	public boolean exists(Uri url) {
		return new File(getRealPath(url)).exists();
	}

	/**
	 * 缓存文件的路径，url 为空时即缓存目录本身
	 */
	public String getRealPath(Uri url) {
		String key = getKey(url);
		// The key is empty when the URL text is empty or starts with "?", for example "?a=1". That
		// case maps to the cache directory itself.
		if (key.length() == 0) {
			return mStorageDirectory.toString();
		}
		return mStorageDirectory.toString() + File.separator + key;
	}

	/**
	 * 缓存目录下名为 name 的文件
	 */
	public File getFile(String name) {
		return new File(mStorageDirectory, name);
	}

	/**
	 * 下载 url 到缓存，先写到 .download 临时文件，完成后改名；失败时不留下缓存文件
	 */
	public void requestResources(Uri url) {
		// A leftover temp file is removed first, so no stale partial file lingers if this attempt
		// returns early.
		File downfile = getFile(getKey(url) + DOWN_SUFFIX);
		if (downfile.exists()) {
			downfile.delete();
		}
		InputStream inputStream = null;
		OutputStream out = null;
		HttpGet get = null;
		try {
			DefaultHttpClient client = HttpClientUtils.createHttpClient();
			get = new HttpGet(url.toString());
			get.setHeader("Accept-Encoding", "gzip,deflate");
			NetworkProxy.setHttpProxy(get);
			HttpResponse response = (HttpResponse) NetworkProxy.loopExecuteHttpRequest(client, get, true)[0];
			// A null response, meaning every attempt failed, or any status other than 200 leaves
			// no file behind. The finally block still runs and aborts the request.
			if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return;
			}
			inputStream = EntityUtils.getUngzippedContent(response.getEntity());
			out = new BufferedOutputStream(new FileOutputStream(downfile));
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.flush();
			// out is closed and set to null before the rename, because the finally block deletes
			// downfile whenever out is still set.
			out.close();
			out = null;
			// The final name appears only after the whole body is written, so exists() never
			// reports a half-downloaded file.
			downfile.renameTo(new File(getRealPath(url)));
		} catch (Exception e) {
			LOGGER.e("ImageLoaderUtils", "requestResources " + url, e);
		} finally {
			// A non-null out here means the copy threw partway through. The partial temp file is
			// closed and then deleted.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
				downfile.delete();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (get != null) {
				// Aborting on every path releases the connection even when the body was not read
				// to the end.
				get.abort();
			}
		}
	}

	/**
	 * 去掉查询串后取最后一段并编码
	 */
	private String getKey(Uri url) {
		String urlString = url.toString();
		int paramStartIndex = urlString.indexOf("?");
		if (-1 != paramStartIndex) {
			urlString = urlString.substring(0, paramStartIndex);
		}
		int lastSlashIndex = urlString.lastIndexOf("/");
		if (lastSlashIndex > 0 && lastSlashIndex < (urlString.length() - 1)) {
			urlString = urlString.substring(lastSlashIndex + 1);
		}
		return Uri.encode(urlString);
	}
}
