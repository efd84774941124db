/*
 * Runs one file download for an update prompt. StartDownLoad shows the progress dialog and starts
 * a new thread that runs download, which streams the response into the target file in 8 KB chunks
 * and records state, size and loadedSize on the shared BeanDownload. Progress, success and failure
 * reach the UI through a Handler on the main looper. The volatile mStopped flag, set by the cancel
 * button or by StopDownLoad, is checked between chunks and also suppresses the success callback
 * and error reports after a stop.
 */
package com.fennenex.dudu.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.fennenex.dudu.bean.BeanDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级下载框: downloads bean.url to bean.downsavepath/bean.name on a worker thread while a
 * progress dialog shows the percentage. The listener hears of success, failure or the user's
 * cancel on the main thread.
 */
public class DownByDialog {

	public interface DownLoadListerListener {
		void OnDownSucess(String filePath, String fileName);

		void OnDownFail(String failError);

		void OnDownCancel();
	}

	private final Activity mActivity;
	private final BeanDownload mBean;
	/**
	 * Bound to the main looper, so runnables posted from the worker thread update the dialog and
	 * call the listener on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog mDialog;
	private DownLoadListerListener mListener;
	/**
	 * volatile, so a stop set on the main thread is seen by the worker loop at its next chunk.
	 */
	private volatile boolean mStopped;
	private Thread mThread;

	public DownByDialog(Activity activity, BeanDownload bean) {
		mActivity = activity;
		mBean = bean;
		mDialog = new ProgressDialog(activity);
		mDialog.setTitle("正在下载");
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMax(100);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only raises the flag; the worker stops at its next read, and exceptions after
				// that are not reported as failures.
				mStopped = true;
				if (mListener != null) {
					mListener.OnDownCancel();
				}
			}
		});
	}

	public void setDownListener(DownLoadListerListener listener) {
		mListener = listener;
	}

	/**
	 * A forced update cannot be cancelled, so its dialog shows no cancel button.
	 */
	public void SetDialogButtonShow(Boolean mustUpdate) {
		if (mDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
			mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(
					mustUpdate != null && mustUpdate ? android.view.View.GONE : android.view.View.VISIBLE);
		}
	}

	public void StartDownLoad() {
		mStopped = false;
		mBean.state = BeanDownload.STATE_LOADING;
		// A finishing Activity gets no dialog, but the download still starts.
		if (!mActivity.isFinishing()) {
			mDialog.show();
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		});
		mThread.start();
	}

	/**
	 * Ends the download (if running) and closes the dialog.
	 */
	public void StopDownLoad() {
		mStopped = true;
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void download() {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = new File(mBean.downsavepath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, mBean.name);
			conn = (HttpURLConnection) new URL(mBean.url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any status other than 200 is reported as a failure before the output file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				fail("服务器返回 " + conn.getResponseCode());
				return;
			}
			// getContentLength gives -1 when the length is unknown, and the size check below then
			// turns off percentage updates.
			mBean.size = conn.getContentLength();
			mBean.loadedSize = 0;
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			int lastPercent = -1;
			while ((len = in.read(buffer)) != -1) {
				// Returning here still runs the finally block, which closes both streams and
				// disconnects.
				if (mStopped) {
					mBean.state = BeanDownload.STATE_INTERRUPTED;
					return;
				}
				out.write(buffer, 0, len);
				mBean.loadedSize += len;
				if (mBean.size > 0) {
					// For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 =
					// 25.
					final int percent = (int) (mBean.loadedSize * 100 / mBean.size);
					// Posting only when the whole percent changes limits UI updates to about one
					// per percent rather than one per 8 KB chunk.
					if (percent != lastPercent) {
						lastPercent = percent;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mDialog.setProgress(percent);
							}
						});
					}
				}
			}
			out.flush();
			mBean.state = BeanDownload.STATE_COMPLETED;
			final String path = file.getParent();
			final String name = file.getName();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread, because a cancel can arrive after the loop
					// ends but before this runs.
					if (!mStopped && mListener != null) {
						mListener.OnDownSucess(path, name);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Once stopped, errors are swallowed, so the listener hears only of the cancel.
			if (!mStopped) {
				fail(e.getMessage());
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final String error) {
		mBean.state = BeanDownload.STATE_DOWNLOAD_FAIL;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.OnDownFail(error);
				}
			}
		});
	}
}
