/*
 * Hosts a share request. onCreate reads the share string and the target platform from the
 * launching intent and parses the string into a ShareInfoBean marked to finish this activity. It
 * then shows ShareDialog, shares straight to one platform, or finishes. Lifecycle results are
 * forwarded to the dialog. The static ISFINISHSHARE flag, which share classes such as ShareToQQ
 * set, and a resume counter make onResume close the activity once the user comes back.
 */
package com.fennenex.dudu.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.parses.ShareParser;
import com.fennenex.dudu.utils.MyHelp;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 调用分享的Activity
 * 
 */
public class ShareMainActivity extends Activity implements IWeiboHandler.Response {

	private ShareDialog mShareToWeiboDialog;
	/**
	 * Counts onResume calls since onCreate. The first resume is the initial start, so a value
	 * above 1 means the user returned here, for example from a share app, and the activity
	 * finishes.
	 */
	private int mIsFirstResume;
	/**
	 * SHAREACTIVITY_SHAREINFOR：分享的信息，由ShareParser解析为ShareInfoBean;
	 * SHAREACTIVITY_SHARETO：分享到的平台，若为空则显示分享对话框；若为"ALL"则直接关闭；
	 * 否则直接分享到指定的平台
	 */

	public static final int SHAREREQUESTCODE = 1021;
	/**
	 * Static, so it is shared across instances. onCreate clears it, and onResume finishes the
	 * activity and clears it again when it is set.
	 */
	public static boolean ISFINISHSHARE = false;
	public static String SHAREACTIVITY_SHAREINFOR = "shareInfor",
			SHAREACTIVITY_SHARETO = "";

	private ShareInfoBean mShareInfoBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ISFINISHSHARE = false;
		mIsFirstResume = 0;
		String inforBeanstr = getIntent().getStringExtra(
				SHAREACTIVITY_SHAREINFOR);
		String shareto=getIntent().getStringExtra(SHAREACTIVITY_SHARETO);
		if (StringUtils.isEmpty(inforBeanstr)) {
			finish();
		} else {
			ShareParser shareParser = new ShareParser();
			// An exception from parsing or from the setters is swallowed. If parsing failed, the
			// field stays null and the check below alerts and finishes.
			try {
				mShareInfoBean = shareParser.parse(inforBeanstr);
				mShareInfoBean.setIsFinishActivity(true);
				mShareInfoBean.setShareto(shareto);
			} catch (Exception e) {

			}
			if (mShareInfoBean == null) {
				MyHelp.ShowAlertMsg(getApplicationContext(), "分享失败，分享的信息有误");
				finish();
			} else {
				if (mShareToWeiboDialog == null) {
					mShareToWeiboDialog = new ShareDialog(this);
				}
				// An empty target shows the chooser dialog, any other value except "ALL" goes
				// straight to that platform, and "ALL" just finishes.
				if(StringUtils.isEmpty(mShareInfoBean.getShareto())){
					showDialog();
				}else if(!StringUtils.isEmpty(mShareInfoBean.getShareto())&&!"ALL".equals(mShareInfoBean.getShareto())){
					mShareToWeiboDialog.shareToSinglePlatform(mShareInfoBean);
				}else{
					finish();
				}
			}
		}
	}
	
	private void showDialog() {
		if (mShareToWeiboDialog == null) {
			mShareToWeiboDialog = new ShareDialog(this);
		}
		if (!this.mShareToWeiboDialog.isShowing()) {
			mShareToWeiboDialog.show(mShareInfoBean);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsFirstResume++;
		if (ISFINISHSHARE || mIsFirstResume > 1) {
			ISFINISHSHARE = false;
			finish();
		}
	}

	/**
	 * Weibo SDK callbacks reach this activity as IWeiboHandler.Response and are passed to the
	 * dialog together with the parsed bean. Nothing happens if no dialog was created.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		if (mShareToWeiboDialog != null) {
			this.mShareToWeiboDialog.onResponse(baseResp, mShareInfoBean);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mShareToWeiboDialog != null)
			this.mShareToWeiboDialog.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mShareToWeiboDialog != null)
			this.mShareToWeiboDialog.onActivityResult(requestCode, resultCode,
					data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.mShareToWeiboDialog != null)
			this.mShareToWeiboDialog.destroy();
	}

	/**
	 * Static entry point: callers pass the share string and the target platform. A null or empty
	 * share string makes onCreate finish at once.
	 */
	public static void startActivityForShare(Context context,String shareInfor,String shareto){
		Intent mIntent=new Intent(context, ShareMainActivity.class);
		mIntent.putExtra(ShareMainActivity.SHAREACTIVITY_SHAREINFOR,shareInfor);
		mIntent.putExtra(ShareMainActivity.SHAREACTIVITY_SHARETO,shareto);
		context.startActivity(mIntent);
	}
}
