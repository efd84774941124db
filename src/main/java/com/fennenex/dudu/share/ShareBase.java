/*
 * Defines the common shape of a share target and the static helpers around it. The factory maps an
 * alias string ("QQ", "SINA", "FRIENDS", "WEIXIN") to a concrete subclass, and createAppEntitys
 * supplies the matching display entries. Subclasses implement shareToWeibo and may override the
 * empty hooks for activity results, new intents, bitmaps, share info and responses, which a caller
 * forwards to them. Three static methods report a completed share to the server; each posts only
 * when a user id is present and catches any exception.
 */
package com.fennenex.dudu.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ShareBase {


	/**
	 * Performs the actual share; each concrete target supplies its own, and callers invoke it
	 * after any bitmap has been set.
	 */
	public abstract void shareToWeibo();

	/**
	 * Empty hook, so a forwarded result does nothing unless the subclass overrides it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public void onNewIntent(Intent intent) {
		
	}
	
	public void writeLog(Context context,String param,ShareInfoBean bean) {
		String log = bean.getPagetype();
		if (!StringUtils.isEmpty(log)) {
			log += (","+param);
		} else {
			log = "publish,"+param;
		}
	}

	/**
	 * The default ignores the bitmap; a subclass that can attach an image overrides it, and it
	 * must be set before shareToWeibo to take effect.
	 */
	public void setBitmap(Bitmap bitmap) {
		
	}
	
	//分享结果callback
	public void onResponse(Object baseResp, ShareInfoBean bean) {
		
	}
	
	/**
	 * The "SINA" branch of the factory builds its instance without the bean and injects it through
	 * this method, so that subclass has to override it; the default discards the bean.
	 */
	public void setShareInfoBean(ShareInfoBean shareInfo){
		
	}

	/**
	 * Each alias is tested by its own if, so an alias that matches none, including null, returns
	 * null and callers must handle that. "FRIENDS" and "WEIXIN" build the same class and differ
	 * only by the extra true argument.
	 */
	public static ShareBase createShareInstance(String alias,
			Activity context,ShareInfoBean shareInfoBean) {
		ShareBase shareBase = null;
		if ("QQ".equals(alias)) {
			 shareBase = new ShareToQQ(context, shareInfoBean);
		}
		if ("SINA".equals(alias)) {
			// A cached instance is reused when one is held, which is why the bean is set here
			// through setShareInfoBean rather than passed to a constructor.
			if(mSinaShare != null){
				shareBase = mSinaShare;
			}else{
				shareBase = new ShareToSina(context);
			}
			shareBase.setShareInfoBean(shareInfoBean);
		}
		if ("FRIENDS".equals(alias)) {
			shareBase = new ShareToWeiXin(context,shareInfoBean,true);
		}
		if ("WEIXIN".equals(alias)) {
			shareBase = new ShareToWeiXin(context,shareInfoBean);
		}
		return shareBase;
	}

	/**
	 * Cached "SINA" instance read by the factory; no code in this class assigns it.
	 */
	private static ShareBase mSinaShare;
	
	/**
	 * Builds a fresh list on each call, so callers can set mIsInstall per entry. The order here
	 * fixes the indexes that callers map aliases to. The two entries with the same package name
	 * always show the same install state.
	 */
	public static List<AppEntity> createAppEntitys() {
		List<AppEntity> mAppInfos = new ArrayList<AppEntity>();
		mAppInfos.add(new AppEntity("新浪微博", "新浪微博客户端", "SINA", "sinaweibo",
				"com.sina.weibo", R.drawable.install_sina,
				R.drawable.uninstall_sina));
		mAppInfos.add(new AppEntity("朋友圈", "微信", "FRIENDS", "ring",
				"com.tencent.mm", R.drawable.install_pengyouquan,
				R.drawable.uninstall_pengyouquan));

		mAppInfos.add(new AppEntity("微信好友", "微信", "WEIXIN", "weixin",
				"com.tencent.mm", R.drawable.install_weixin,
				R.drawable.uninstall_weixin));
		mAppInfos.add(new AppEntity("QQ好友", "手机QQ", "QQ", "qq",
				"com.tencent.mobileqq", R.drawable.install_qq,
				R.drawable.uninstall_qq));
		return mAppInfos;
	}

	/**
	 * One share target: a display label and app name, the alias the factory accepts, a log key,
	 * the package checked for installation, and the icons for the installed and missing states.
	 * mIsInstall starts false and the caller fills it in.
	 */
	public static class AppEntity {
		public AppEntity(String label, String appName, String alias,
				String log, String packageName, int installResource,
				int unInstallResource) {
			mLabel = label;
			mAppName = appName;
			mAlias = alias;
			mLog = log;
			mPackageName = packageName;
			mInstallResource = installResource;
			mUninstallResource = unInstallResource;
		}

		public String mLabel;
		public String mAppName;
		public String mAlias;
		public boolean mIsInstall;
		public String mLog;
		public String mPackageName;
		public int mInstallResource;
		public int mUninstallResource;
	}
	
	/**
	 * Sends the share id as codeid only when the user id is non-empty; otherwise nothing is sent.
	 * Any exception while building or starting the task is caught and dropped, so the caller never
	 * sees a failure.
	 */
	public static void postShareSuccess(final Activity mActivity,int sharetype,String shareid){
		try{
			Map<Object,Object> parmas=new HashMap<Object, Object>();
			if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
				parmas.put("mobile", UserUtils.getInstance().getUserPhone());
				parmas.put("codeid",shareid);
				parmas.put("uid", UserUtils.getInstance().getUserid());
				parmas.put("share_type",sharetype);
				parmas.put("activity", "58daojiaApp_Android_Version:"+UserUtils.getInstance().getAppVerson());
				CommanNewTask postsuccessTask = new CommanNewTask(mActivity,parmas, "api/share/success",
						new CommanTask.ResultCallBack() {
							@Override
							public void ComTaskResult(CommonBean result) {
								if (result != null) {
									if (result.getCode() != 0) {
									}
								}
							}
						});
				postsuccessTask.execute();
			}
		}catch(Exception ex){
			
		}
	}
	
	
	/**
	 * Works like postShareSuccess but sends the order id under orderid to a different endpoint and
	 * ignores the result entirely.
	 */
	public static void shareSucess(final Activity mActivity,int sharetype,String orderId){
		try{
			Map<Object,Object> parmas=new HashMap<Object, Object>();
			if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
				parmas.put("mobile", UserUtils.getInstance().getUserPhone());
				parmas.put("orderid",orderId);
				parmas.put("uid", UserUtils.getInstance().getUserid());
				parmas.put("share_type",sharetype);
				parmas.put("activity", "58daojiaApp_Android_Version:"+UserUtils.getInstance().getAppVerson());
				CommanNewTask postsuccessTask = new CommanNewTask(mActivity,parmas, "api/sharesuccess/redbag",
						new CommanTask.ResultCallBack() {
							@Override
							public void ComTaskResult(CommonBean result) {

							}
						});
				postsuccessTask.execute();
			}
		}catch(Exception ex){

		}
	}
	
	
	
	//分享次数统计
	public static void activityShareSuccess(final Activity mActivity, int shareType ,String activityId ,String cityId){
		// Reports a share for an activity and city. Unlike the two methods above, the activity
		// field carries the caller's activityId instead of a version string, and exceptions are
		// printed rather than dropped silently. Nothing is sent without a user id.
		try{
			Map<Object,Object> parmas=new HashMap<Object, Object>();
			if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
				parmas.put("mobile", UserUtils.getInstance().getUserPhone());
				parmas.put("uid", UserUtils.getInstance().getUserid());
				parmas.put("share_type",shareType);
				parmas.put("activity", activityId);
				parmas.put("cityid", cityId);

				CommanNewTask postsuccessTask = new CommanNewTask(mActivity,parmas, "api/guest/activity/share/success",
						new CommanTask.ResultCallBack() {
							@Override
							public void ComTaskResult(CommonBean result) {
							}
						});
				postsuccessTask.execute();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
