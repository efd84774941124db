/*
 * Downloads HTTP resources into one storage directory and keeps each one as a file named from its
 * URL. The constructor picks external storage or the app's files dir and creates the directory.
 * The other methods map a Uri to a file there through getKey, so the same Uri always resolves to
 * the same path. requestResources writes to a temporary ".download" name and renames it only after
 * a complete copy, so exists and getExitPath see only finished downloads. Further methods delete
 * files, count them and report free space.
 */
package com.fennenex.dudu.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.fennenex.android.lib.network.EntityUtils;
import com.fennenex.android.lib.network.HttpClientUtils;
import com.fennenex.android.lib.network.NetworkProxy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadUtils {

	public static enum DiskType {
		External, Internal;
	}

	/**
	 * Directory holding all downloaded files; it is set once in the constructor, and every path
	 * method builds on it.
	 */
	File mStorageDirectory;
	
    private static final String DOWN_SUFFIX = ".download";


	public FileDownloadUtils(Context context, DiskType type, String directory) {
		File diskDirectory;
		switch (type) {
		case External:
			diskDirectory = Environment.getExternalStorageDirectory();
			break;
		case Internal:
			diskDirectory = context.getFilesDir();
			break;
		default:
			throw new RuntimeException("the type=" + type + " is not supoort");
		}
		File storageDirectory = new File(diskDirectory, directory);

		// mkdirs also creates missing parents; its result is not checked, so a failure shows up
		// only later, when files cannot be written.
		createDirectory(storageDirectory);
		mStorageDirectory = storageDirectory;
	}
	
	public void requestResources(Uri url, boolean hasRetry) {

		// The partial download goes to key + ".download", built with the private overload so the
		// suffix is not URL-encoded; any leftover from an earlier run is removed first.
		File downfile = getFile(getKey(url)+DOWN_SUFFIX);
		
		if(downfile.exists())
			downfile.delete();
		

		InputStream inputStream = null;
		OutputStream result = null;
		DefaultHttpClient client = null;
		HttpGet get = null;

		try {

			client = HttpClientUtils.createHttpClient();

			get = new HttpGet(url.toString());
			get.setHeader("Accept-Encoding", "gzip,deflate");
			get.getParams().setParameter("com.wuba.has-retry", hasRetry);
			NetworkProxy.setHttpProxy(get);

			// The first element of the returned array is used as the response. A null response
			// becomes an IOException, which is swallowed below like every other exception, so
			// callers detect failure only through exists(url).
			HttpResponse response = (HttpResponse) NetworkProxy.loopExecuteHttpRequest(client, get, true)[0];
			
			if(response == null) {
				throw new IOException("Apache HTTPClient encountered an error. No response, try again.");
			}
			
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 returns without creating a file; the finally block still
			// releases the request and the client.
			if (HttpStatus.SC_OK != statusCode) {
				return;
			}

			inputStream = EntityUtils.getUngzippedContent(response
					.getEntity());

			result = new BufferedOutputStream(new FileOutputStream(downfile));
			byte[] temp = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = inputStream.read(temp)) > 0) {
				result.write(temp, 0, length);
			}
			
			result.flush();
			result.close();
			get.abort();

			// Renaming only after the full copy means the final name never holds a truncated body.
			downfile.renameTo(getFile(getKey(url)));
			
		} catch (IOException ioe) {

		} catch (java.lang.IllegalStateException ie) {
		} catch (java.lang.Exception e) {
		} finally {
			// Runs on every exit, including the early non-200 return, closing the streams and
			// shutting down the client's connection manager.
			if (null != result) {
				try {
					result.close();
				} catch (IOException ioe) {
				}
			}
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException ioe) {
				}
			}
			if (null != get) {
				get.abort();
			}
			if (null != client) {
				client.getConnectionManager().shutdown();
			}
		}
	}
	
	public void deleteAllFilesExcept(Uri url) {
		String[] list = mStorageDirectory.list();
		if (null != list) {
			// Entries are compared by full path. Everything else is deleted, including any
			// ".download" partials; File.delete fails on non-empty subdirectories, so those stay.
			File fileExcept = getFile(url);
			
			for (int i = 0, m = list.length; i < m; ++i) {
				File file = new File(mStorageDirectory, list[i]);
				if (!file.getPath().equals(fileExcept.getPath())) {
					file.delete();
				}
			}
		}
	}

	public void deleteAllFile() {

		String[] list = mStorageDirectory.list();
		if (null != list) {
			for (int i = 0, m = list.length; i < m; ++i) {
				File file = new File(mStorageDirectory, list[i]);
				file.delete();
			}
		}
	}

	public boolean exists(Uri url) {
		return getFile(url).exists();
	}

	/**
	 * Returns the cached file's path, or null when nothing has been downloaded for this Uri yet.
	 */
	public String getExitPath(Uri url) {
		File cachedFile = getFile(url);
		if (cachedFile.exists()) {
			return cachedFile.getPath();
		}
		return null;
	}

	/**
	 * Same path as getFile(url), returned whether or not the file exists.
	 */
	public String getRealPath(Uri url) {
		return mStorageDirectory.toString() + File.separator + getKey(url);
	}

	public File getFile(Uri url) {
		return new File(mStorageDirectory.toString() + File.separator
				+ getKey(url));
	}

	private File getFile(String url) {
		return new File(mStorageDirectory.toString() + File.separator + url);
	}

	/**
	 * @return the encoded url without its query, reduced to the part behind
	 *         the last '/' when that '/' is neither the first nor the last char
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

	private static final void createDirectory(File storageDirectory) {
		if (!storageDirectory.exists()) {
			storageDirectory.mkdirs();
		}
	}

	/***
	 * 获得当前目录下文件数
	 * @return
	 */
	public int getDirectoryFileNum() {
		return getDirectoryFileNum(mStorageDirectory);
	}
	
	/**
	 * Counts plain files recursively; directories themselves are not counted. A null listing, for
	 * a non-directory or an unreadable one, counts as 0.
	 */
	private int getDirectoryFileNum(File mfile) {
		File[] file = mfile.listFiles();
		int num = 0;
		if (file == null) {
			return num;
		}
		for (int i = 0; i < file.length; i++) {
			if (file[i].isDirectory()) {
				num += getDirectoryFileNum(file[i]);
			} else {
				num++;
			}
		}
		return num;
	}

	/**
	 * 返回SD卡空闲容量大小
	 * 
	 * @return 单位MB
	 */
	public long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// Always measures external storage, whatever DiskType was chosen. Example: 1,000,000 free
		// blocks of 4096 bytes give 4,096,000,000 bytes, and integer division by 1024 twice yields
		// 3906 MB.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize)/1024 /1024; // 单位MB
	}


}
