/*
 * Drives the share flow either through a bottom sheet grid of targets (show) or by sharing
 * directly to one named target (shareToSinglePlatform). Both paths resolve an alias to an
 * AppEntity through mMap and check that its package is installed. They then create the matching
 * ShareBase and, if the share info carries a picture URL for that target, download it on a
 * ShareDownImageTask before shareToWeibo hands a copy of the bitmap to the ShareBase. The hosting
 * activity forwards onResponse, onNewIntent and onActivityResult here for the current ShareBase,
 * and calls destroy to release the bitmap and delete downloaded files. The share paths cast the
 * Context to Activity and finish it on most exits.
 */
package com.fennenex.dudu.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.share.ShareBase.AppEntity;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.FileDownloadUtils;
import com.fennenex.dudu.utils.FileDownloadUtils.DiskType;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.RequestLoadingDialog;
import com.fennenex.dudu.views.TransitionDialog;
import com.fennenex.dudu.views.TransitionDialog.TransitionDialogListener;
import com.sina.weibo.sdk.api.share.BaseResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog implements TransitionDialogListener {

	private ArrayList<AppEntity> mData;
	/**
	 * The grid uses two columns for up to four targets and three for more.
	 */
	private static final int GRID_COLUMNS_MIN = 2;
	private static final int GRID_COLUMNS_MAX = 3;
	private Context mContext;

	private ShareBase mShareBase;
	private TransitionDialog mDialog;
	private boolean mIsShareToSina;
	private View mCurrentClickView;
	private Bitmap mBitmap;
	private boolean mIsShareToSingle;
	private LinearLayout mLayoutProgressBar;
	/**
	 * Minimum time in milliseconds, measured from mStartTime, that a "SINA" download is stretched
	 * to; see sleepForTime.
	 */
	public static long SLEEPTIME_INTERVAL = 300;
	private ShareInfoBean mInfoBean;
	public static String PLATFORMNAME = "SINA";
	/**
	 * Set only by shareToSinglePlatform. On the grid path it stays 0, so the elapsed interval is
	 * huge and no padding sleep happens.
	 */
	private long mStartTime = 0;
	private List<ShareBase.AppEntity> mAppInfos;

	/**
	 * Maps each alias to its index in mAppInfos and is built once in the constructor; with
	 * createAppEntitys' order, "SINA" maps to 0 and "QQ" to 3.
	 */
	private Map<String, Integer> mMap;

	public ShareDialog(Context context) {
		mContext = context;

		mAppInfos = ShareBase.createAppEntitys();
		mMap = new HashMap<String, Integer>();
		for (int i = 0; i < mAppInfos.size(); i++) {
			AppEntity appEn = mAppInfos.get(i);
			mMap.put(appEn.mAlias, i);
		}

		// DialogUtil is reached through getInstance, so the loading dialogs it creates use the
		// context of the most recently constructed ShareDialog.
		DialogUtil.getInstance().setContext(context);
	}

	/**
	 * 分享的入口方法
	 * 
	 */
	public void shareToSinglePlatform(ShareInfoBean shareInfor) {
		// Shares straight to shareInfor.getShareto() without the grid. An unknown alias or an
		// uninstalled app finishes the activity at once. Otherwise mIsShareToSingle makes the
		// download task show its own cancellable loading dialog and keeps shareToWeibo from
		// dismissing a sheet.
		mStartTime = Calendar.getInstance().getTimeInMillis();
		mInfoBean = shareInfor;
		AppEntity appEn = affiremAppEntity(shareInfor.getShareto());
		if (appEn == null) {
			finishActivity();
		} else if (!checkApkExist(mContext, appEn.mPackageName)) {
			unisntallReminder(appEn.mAppName);
			finishActivity();
		} else {
			mIsShareToSingle = true;
			String picurl = "";
			// The picture URL is chosen per alias; an empty one skips the download and shares
			// immediately.
			if (mInfoBean.getShareto().equals("QQ")) {
				picurl = mInfoBean.getPicUrlqq();
			} else if (mInfoBean.getShareto().equals("SINA")) {
				picurl = mInfoBean.getPicUrlsina();
			} else if (mInfoBean.getShareto().equals("WEIXIN")) {
				picurl = mInfoBean.getPicUrlwx();
			} else if (mInfoBean.getShareto().equals("FRIENDS")) {
				picurl = mInfoBean.getPicUrlwxfriends();
			}
			mShareBase = ShareBase.createShareInstance(appEn.mAlias,
					(Activity) mContext, shareInfor);
			if (StringUtils.isEmpty(picurl)) {
				shareToWeibo();
			} else {
				//show dialog加载图片
				DialogUtil.getInstance().createLoginWaitting();
				mDownLoadImage = new ShareDownImageTask(picurl);
				mDownLoadImage.execute();
			}
		}
	}

	/**
	 * Returns null for any alias absent from mMap, including null and untrimmed strings.
	 */
	private AppEntity affiremAppEntity(String shareto) {
		Integer i = mMap.get(shareto);
		return i != null ? mAppInfos.get(i) : null;
	}

	public boolean isOpen() {
		return mDialog != null && mDialog.isShowing();
	}

	/**
	 * The dialog view is built only once and then reused, while the grid is rebuilt on every call
	 * from getExtshareto, a comma list of aliases, or all four targets when it is empty.
	 */
	public void show(ShareInfoBean infoBean) {
		mInfoBean = infoBean;
		if (mDialog == null) {
			mDialog = new TransitionDialog(mContext, R.style.Theme_Dialog_Generic);
			Animation animationIn = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_in_bottom);
			Animation animationOut = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_out_bottom);
			mDialog.setBackgroundTransition(animationIn, animationOut);
			mDialog.setTransitionDialogListener(this);
			mDialog.setContentView(R.layout.share_main_view);
			// Tapping the background slides the sheet out and finishes the activity.
			mDialog.findViewById(R.id.TransitionDialogBackground)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismissOut();
							finishActivity();
						}
					});
			initView();
		}
		if (!StringUtils.isEmpty(mInfoBean.getExtshareto())) {
			initItem(mInfoBean.getExtshareto());
		} else {
			initItem("SINA,FRIENDS,WEIXIN,QQ");
		}
		mDialog.show();
	}

	private void initView() {
		mLayoutProgressBar = (LinearLayout) mDialog
				.findViewById(R.id.share_layout_progress);
		// An empty listener makes the progress overlay consume taps instead of letting them reach
		// the views beneath.
		mLayoutProgressBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		final View button = mDialog.findViewById(R.id.share_cancel_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setProgressBarState(View.GONE);
				cancelAsyTask();
				// Dismissal is posted so it runs after the current click has been handled.
				button.post(new Runnable() {
					@Override
					public void run() {
						mDialog.dismissOut();
						finishActivity();
					}
				});
			}
		});
	}

	/**
	 * Aliases are trimmed before lookup, so "SINA, QQ" works, but the loop stops at the first
	 * unknown alias and keeps only those before it; for example "SINA,XX,QQ" shows only the SINA
	 * entry. If no entry survives, the activity is finished instead of showing an empty grid.
	 */
	private void initItem(String extsharestr) {
		GridView v = (GridView) mDialog.findViewById(R.id.share_gridview);
		mData = new ArrayList<AppEntity>();
		String[] shareapps = extsharestr.split(",");
		for (String appstr : shareapps) {
			appstr = appstr.trim();
			AppEntity appEn = affiremAppEntity(appstr);
			if (appEn == null) {
				break;
			} else {
				// Install state is written onto the AppEntity objects held in mAppInfos and
				// refreshed each time the grid is built.
				appEn.mIsInstall = checkApkExist(mContext, appEn.mPackageName);
				mData.add(appEn);
			}
		}
		if (mData.isEmpty()) {
			finishActivity();
		} else {
			if (mData.size() <= 4) {
				v.setNumColumns(GRID_COLUMNS_MIN);
			} else {
				v.setNumColumns(GRID_COLUMNS_MAX);
			}
			ShareGridAdapter adapter = new ShareGridAdapter(mContext, mData);
			v.setAdapter(adapter);
			v.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					onAliasClick(mData.get(position), view);
				}
			});
		}
	}

	/**
	 * Cancels any pending download before sliding out; with a view, the dismissal waits for that
	 * view's message queue.
	 */
	public void dismissDialog(View view) {
		cancelAsyTask();
		if (view != null) {
			view.post(new Runnable() {
				@Override
				public void run() {
					mDialog.dismissOut();
				}
			});
		} else {
			mDialog.dismissOut();
		}
	}

	private ShareDownImageTask mDownLoadImage;

	/**
	 * Once cancelled, AsyncTask skips onPostExecute, so that download never reaches shareToWeibo.
	 */
	private void cancelAsyTask() {
		if (mDownLoadImage != null && !mDownLoadImage.isCancelled()) {
			mDownLoadImage.cancel(true);
		}
	}

	@Override
	public boolean onTransitionDialogBack() {
		return onBack();
	}

	/**
	 * Back always closes the sheet, finishes the activity and reports the event as handled.
	 */
	private boolean onBack() {
		cancelAsyTask();
		setProgressBarState(View.GONE);
		mDialog.dismissOut();
		finishActivity();
		return true;
	}

	@Override
	public void showAfterAnimation() {
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	private void unisntallReminder(String appName) {
		MyHelp.ShowAlertMsg(mContext, "您尚未安装" + appName + "!");
	}

	/**
	 * Grid click path: an uninstalled target shows a reminder and finishes the activity, while an
	 * installed one gets its ShareBase and either shares at once or downloads that target's
	 * picture first. Exceptions are caught, so a failure here ends the click silently.
	 */
	private void onAliasClick(final AppEntity appEn, View view) {
		try {
			if (!appEn.mIsInstall) {
				unisntallReminder(appEn.mAppName);
				finishActivity();
			} else {
				mInfoBean.getMustlogin();
				// Stored so that shareToWeibo can post the dismissal through this view.
				mCurrentClickView = view;
				mShareBase = ShareBase.createShareInstance(appEn.mAlias,
						(Activity) mContext,mInfoBean);
				String picurl = "";
				if (appEn.mAlias.equals("QQ")) {
					picurl = mInfoBean.getPicUrlqq();
				} else if (appEn.mAlias.equals("SINA")) {
					picurl = mInfoBean.getPicUrlsina();
				} else if (appEn.mAlias.equals("WEIXIN")) {
					picurl = mInfoBean.getPicUrlwx();
				} else if (appEn.mAlias.equals("FRIENDS")) {
					picurl = mInfoBean.getPicUrlwxfriends();
				}

				if (StringUtils.isEmpty(picurl)) {
					shareToWeibo();
				} else {
					DialogUtil.getInstance().createLoginWaitting();
					mDownLoadImage = new ShareDownImageTask(picurl);
					mDownLoadImage.execute();
				}
			}
		} catch (Exception e) {
		}
	}

	private void writeLog(String param) {
		String log = mInfoBean.getPagetype();
		if (log == null)
			log = "publish" + "," + param;
		else
			log += ("," + param);
	}

	/**
	 * Errors here are ignored, including the ClassCastException when the context is not an
	 * Activity.
	 */
	private void finishActivity() {
		try {
			((Activity) mContext).finish();
		} catch (Exception ex) {
		}
	}

	/**
	 * Empty package names count as absent, and so do uninstalled ones.
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (StringUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// With flags 0 only basic info is requested, and an absent package throws
			// NameNotFoundException rather than returning null.
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName,
							0);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 设置进度条是否显示<br>
	 * 
	 * @param visibility
	 *            ： VISIBLE，GONE
	 */
	public void setProgressBarState(int visibility) {
		// Requires show to have run first, since mLayoutProgressBar is assigned only in initView;
		// the visibility is changed only when it differs.
		if (mLayoutProgressBar.getVisibility() != visibility) {
			mLayoutProgressBar.setVisibility(visibility);
		}
	}

	public int getProgressBarState() {
		return mLayoutProgressBar.getVisibility();
	}

	public class ShareDownImageTask extends AsyncTask<Void, Void, Bitmap> {

		public static final int LOAD_FINISH = 0X1;

		private String mPicUrl;

		/**
		 * Recycles the previous bitmap before a new download starts, so an image from an earlier
		 * share cannot be reused.
		 */
		public ShareDownImageTask(String picUrl) {
			mPicUrl = picUrl;
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}

		@Override
		protected void onPreExecute() {
			// Only the direct path shows a loading dialog here, and cancelling it finishes the
			// activity because there is no sheet to return to.
			if (mIsShareToSingle) {
				RequestLoadingDialog mdialog=	DialogUtil.getInstance().createLoginWaitting();
				mdialog.setOnCancelListener(new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						finishActivity();						
					}
				});
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Files are cached under "home/share" in internal storage, so a URL already present is
			// read without downloading again. Any failure leaves bitmap null, and the share then
			// goes ahead without an image.
			FileDownloadUtils fileDownloadUtils = new FileDownloadUtils(
					mContext, DiskType.Internal, "home/share");
			Bitmap bitmap = null;
			if (StringUtils.isEmpty(mPicUrl)) {
				sleepForTime();
				return bitmap;
			}
			try {
				Uri uri = Uri.parse(mPicUrl);
				if (!fileDownloadUtils.exists(uri)) {
					fileDownloadUtils.requestResources(uri, true);
				}
				if (fileDownloadUtils.exists(uri)) {
					String realPath = fileDownloadUtils.getRealPath(uri);
					bitmap = MyHelp.getLoacalBitmap(realPath);
				}
			} catch (Exception e) {
			}
			// The padding sleep runs on this background thread, not the main thread.
			sleepForTime();
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread after the download; it closes the loading dialog before
			// sharing.
			mBitmap = result;
			DialogUtil.getInstance().dissmissLoginWaittingDialog();
			shareToWeibo();
		}
	}

	/**
	 * 分享结果回调
	 * 
	 */
	public void onResponse(BaseResponse baseResp, ShareInfoBean infoBean) {
		// Forwards only once a ShareBase exists, so before any share these calls do nothing.
		if (mShareBase != null) {
			mShareBase.onResponse(baseResp, infoBean);
		}
	}

	/**
	 * 分享回调onNewIntent处理方式
	 */
	public void onNewIntent(Intent intent) {
		if (mShareBase != null) {
			mShareBase.onNewIntent(intent);
		}
	}

	/**
	 * 代理onActivityResult()的处理<br>
	 * {@link Activity#onActivityResult(int, int, Intent)}<br>
	 * 
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mShareBase != null) {
			mShareBase.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Deletes the cache folder on its own thread. listFiles returns null when the folder is
	 * missing, and then only the folder delete is attempted.
	 */
	public void destroy() {
		DialogUtil.getInstance().dissmissLoginWaittingDialog();
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(mContext.getFilesDir() + "/home/share");
				File[] childrenFile = dir.listFiles();
				if (childrenFile == null) {
					dir.delete();
					return;
				}
				for (File child : childrenFile) {
					child.delete();
				}
				dir.delete();
			}
		}).start();
	}

	protected void shareToWeibo() {
		if (mShareBase == null) {
			finishActivity();
			return;
		}
		// The ShareBase gets an immutable copy, so recycling mBitmap later in destroy or in a new
		// download leaves the handed-out bitmap intact.
		if (mBitmap != null) {
			mShareBase.setBitmap(mBitmap.copy(Bitmap.Config.ARGB_8888, false));
		}
		mShareBase.shareToWeibo();
		// Only the grid path has a sheet to dismiss after sharing.
		if (!mIsShareToSingle) {
			dismissDialog(mCurrentClickView);
		}
		if (mIsShareToSina) {
			mIsShareToSina = false;
		} else {
			if (!StringUtils.isEmpty(mInfoBean.getCallback())) {
			}
		}
	}

	/**
	 * Pads "SINA" shares to SLEEPTIME_INTERVAL: with mStartTime at 0 ms and the task finishing at
	 * 120 ms, it sleeps 300 - 120 = 180 ms, and at 300 ms or later it returns at once. Other
	 * targets never wait, and an interrupt ends the sleep early.
	 */
	private void sleepForTime() {
		if (mInfoBean != null && PLATFORMNAME.equals(mInfoBean.getShareto())) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			long interval = currentTime - mStartTime;
			if (interval < SLEEPTIME_INTERVAL) {
				try {
					Thread.sleep(SLEEPTIME_INTERVAL - interval);
				} catch (InterruptedException e) {
				}
			}
		}
	}

}
