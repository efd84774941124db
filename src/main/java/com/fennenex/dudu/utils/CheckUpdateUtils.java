/*
 * Checks a remote endpoint for a newer app build, asks the user through dialogs whether to
 * upgrade, downloads the package and hands it to the system installer only if its signatures match
 * the running app. CheckUpdate reads the JSON reply and picks optional, mandatory or no-update
 * handling. ShowDownDialog runs the download and the signature check, and CheckUpdateBack reports
 * the outcome to the caller. initNewVersionData is separate: it is one-time cleanup per app
 * version, done on a pool thread.
 */
package com.fennenex.dudu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.fennenex.android.lib.commons.ImageLoaderUtils;
import com.fennenex.android.lib.commons.ThreadPoolManager;
import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.BeanDownload;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.download.DownByDialog;
import com.fennenex.dudu.toolbox.DialogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUpdateUtils {

	// Once per app version: clears the image cache directory and recreates the .nomedia marker.
	public static void initNewVersionData(final Context mcontext) {
		// The preference key is the version string, and 0 means the cleanup has not yet succeeded
		// for this version.
		if (PreferenceUtil.getLong(mcontext, UserUtils.getInstance().getAppVerson()) == 0L) {
			ThreadPoolManager.newInstance().addExecuteTask(new Runnable() {
				
				@Override
				public void run() {
					try {
						File mStorageDirectory = new File(ImageLoaderUtils.getInstance().getRealPath(Uri.parse("")));
						
						
						// list() gives null when the path is not a readable directory, and the
						// loop then throws into the catch, so the flag is not written and cleanup
						// is retried on the next call.
						String[] children = mStorageDirectory.list();

						
						for (int i = 0; i < children.length; i++) {

							File child = new File(mStorageDirectory, children[i]);

							// Deletes files and empty subdirectories only, since File.delete fails
							// on a non-empty directory and its result is ignored here.
							child.delete(); 
						}
						
						File file = ImageLoaderUtils.getInstance().getFile(".nomedia");
						if (!file.exists()) {
							file.createNewFile();
						}
						
						
						// Written last so the version is marked done only after the clearing and
						// the marker creation both got through.
						PreferenceUtil.WriteLong(mcontext, UserUtils.getInstance().getAppVerson(), 1L);
					} catch (Exception e) {
					}
				}
			});
		}
	}
	
	
	/**
	 * When showhaveNew is true, the wait dialog and the no-update or failure messages are shown.
	 * Otherwise the check runs silently and only the callback reports.
	 */
	public static void CheckUpdate(final Activity mActivity, final String curever,
			final Boolean showhaveNew, final CheckUpdateBack mcallback) {
		Map<Object, Object> paraMap = new HashMap<Object, Object>();
		paraMap.put("from", "android");
		paraMap.put("version", UserUtils.getInstance().getAppVerson());

		// The shared dialog helper must be bound to this activity before any of its dialogs are
		// created below.
		DialogUtil.getInstance().setContext(mActivity);
		if (showhaveNew) {
			DialogUtil.getInstance().createLoginWaitting("正在检测新版本…");
		}

		CommanNewTask updateTask = new CommanNewTask(mActivity, paraMap,
				"http://update.example/lirencore/api/dudu/updateVersionInfo", new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean bean) {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						if (bean != null && bean.getCode() == 0) {
							try {
								JSONObject json = new JSONObject(bean.getsHttpResult());
								// updateStatus 1 is an optional upgrade with a postpone button, 2
								// is a mandatory one with a single button, and 0 means no update.
								// Any other value shows nothing and fires no callback.
								int type = json.getInt("updateStatus");
								String url = json.getString("url");
								
								String title;
								if (json.has("title")) {
									title = json.getString("title");
								} else {
									title = "升级提示";
								}
								
								String content = json.getString("msg");
								String sVersion = json.optString("latestVersion");
								
								final BeanDownload downbean = new BeanDownload();
								downbean.url = url;
								downbean.name = "58daojia.apk";
								// Downloads go to a folder per server version, e.g. latestVersion
								// "3.2" gives APPPATH + "3.2" + separator.
								downbean.downsavepath = APPConfig.APPPATH
										+ sVersion + File.separator;

								File mFile = new File(downbean.downsavepath);
								if (!mFile.exists()) {
									mFile.mkdirs();
								}

								switch (type) {
								case 1:
									DialogUtil
											.getInstance()
											.createAlertDiaog(
													title,
													content,
													0,
													"现在升级",
													new View.OnClickListener() {

														@Override
														public void onClick(View arg0) {
															DialogUtil.getInstance().dismissAlertDialog();
															// Sent to the download dialog through
															// SetDialogButtonShow, which sets the dialog's
															// buttons from it.
															downbean.bMustUpdate = false;
															ShowDownDialog(mActivity, downbean, mcallback);
														}
													},
													"以后再说",
													new View.OnClickListener() {

														@Override
														public void onClick(View arg0) {
															DialogUtil.getInstance().dismissAlertDialog();
															mcallback.onUserCancle();
														}
													}).setCancelable(false);
									break;
								case 0:
									if (showhaveNew) {
										MyHelp.showcustomAlert(
												mActivity,
												mActivity
														.getString(R.string.nonewversion));
									}
									mcallback.onNoUpdate();
									break;

								case 2:
									DialogUtil
											.getInstance()
											.createAlertDiaog(
													title,
													content,
													0,
													"升级",
													new View.OnClickListener() {

														@Override
														public void onClick(View arg0) {
															DialogUtil.getInstance().dismissAlertDialog();
															downbean.bMustUpdate = true;
															ShowDownDialog(mActivity, downbean, mcallback);
														}
													}).setCancelable(false);
									break;
								}
							} catch (Exception e) {
								// Reached when updateStatus, url or msg is missing or of the wrong
								// type, since getInt and getString throw on those.
								mcallback.onFail();
							}
						} else {
							if (showhaveNew) {
								String s = "";
								if (bean == null) {
									s = mActivity.getString(R.string.net_work_fail);
								} else {
									s = "检测升级失败" + bean.getCodeMsg();
								}
								MyHelp.showcustomAlert(mActivity, s);
							}
							mcallback.onFail();
						}
					}
				});
		updateTask.execute();
	}

	/**
	 * Callers get onFail on a download or signature failure and onUserCancle on a cancel. A
	 * verified package instead launches the installer and closes the activity.
	 */
	public static void ShowDownDialog(final Activity mActivity, final BeanDownload beandownload,  final CheckUpdateBack mcallback) {
		final DownByDialog downdialog = new DownByDialog(mActivity, beandownload);
		downdialog.setDownListener(new DownByDialog.DownLoadListerListener() {

			@Override
			public void OnDownSucess(String filePath, String fileName) {
				downdialog.StopDownLoad();

				// The path is rebuilt from the bean rather than from the listener's arguments, so
				// it must match the location DownByDialog writes to.
				File installFile = new File(beandownload.downsavepath
						+ File.separator + beandownload.name);
				if (!isSignedLikeSelf(mActivity, installFile)) {
					MyHelp.showcustomAlert(mActivity, "安装包校验失败");
					mcallback.onFail();
					return;
				}
				Uri uri = Uri.fromFile(installFile);

				Intent installIntent = new Intent();
				installIntent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setAction(Intent.ACTION_VIEW);
				installIntent
						.setDataAndType(uri,
								"application/vnd.android.package-archive");

				mActivity.startActivity(installIntent);
				// Finishes the calling activity once the installer intent is sent.
				mActivity.finish();
			}

			@Override
			public void OnDownFail(String failError) {
				downdialog.StopDownLoad();
				MyHelp.showcustomAlert(mActivity,
						"下载失败，请检查网络连接");
				mcallback.onFail();
			}

			@Override
			public void OnDownCancel() {
				downdialog.StopDownLoad();
				mcallback.onUserCancle();
			}
		});
		downdialog.StartDownLoad();
		// Applied after the download has been started.
		downdialog.SetDialogButtonShow(beandownload.bMustUpdate);
	}
	
	/**
	 * Accepts the package only if it parses, carries at least one signature and its signature
	 * array equals the installed app's, element by element and in order. Any exception counts as a
	 * mismatch.
	 */
	private static boolean isSignedLikeSelf(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, self.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * onUserCancle covers declining the optional upgrade or cancelling a download. onNoUpdate
	 * fires only for status 0.
	 */
	public interface CheckUpdateBack {
		public void onFail();
		public void onUserCancle();
		public void onNoUpdate();
	}
}
