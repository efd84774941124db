/*
 * Shares a ShareInfoBean's QQ fields to the QQ client through the Tencent SDK. shareToWeibo first
 * checks the installed QQ version, then builds a share Bundle and hands it to Tencent.shareToQQ
 * with a listener. When the bean asks to finish its activity, it raises
 * ShareMainActivity.ISFINISHSHARE so that activity closes when the user returns. The hosting
 * activity must forward onActivityResult so the SDK can complete its round trip.
 */
package com.fennenex.dudu.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.fennenex.android.lib.commons.LOGGER;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.utils.MyHelp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享到QQ
 *
 */
public class ShareToQQ extends ShareBase {

    private Activity mActivity;// 启动分享的Activity
    private Tencent mTencent;// qq分享引用的实例
    private Bitmap mBitmap;// 分享的图片
    private ShareInfoBean mShareInfoBean;// 分享的信息实体

    /**
     * 构造函数
     *
     * @param activity
     * @param shareInfoBean 分享的信息
     */
    public ShareToQQ(Activity activity, ShareInfoBean shareInfoBean) {
        this.mActivity = activity;
        this.mShareInfoBean = shareInfoBean;
        // The Tencent instance is bound to the application context and reused by shareToWeibo and
        // onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                mActivity.getApplicationContext());
    }

    @Override
    public void setShareInfoBean(ShareInfoBean obj) {
        this.mShareInfoBean = obj;

    }

    @Override
    public void shareToWeibo() {

        try {
            // A missing or too-old QQ shows an alert and finishes the activity at once instead of
            // setting the flag, because no share screen is opened.
            if (!isSupportApi(mActivity, "com.tencent.mobileqq")) {
                MyHelp.showcustomAlert(mActivity, "当前QQ版本过低！");
                if (mShareInfoBean.getIsFinishActivity()) {
                    mActivity.finish();
                }
            } else {
                final Bundle params = new Bundle();
                params.putString("title", mShareInfoBean.getTitleqq());
                params.putString("targetUrl", mShareInfoBean.getTargetUrlqq());
                params.putString("summary", mShareInfoBean.getContentqq());
                // The image URL is optional. An empty or null value leaves the key out of the
                // Bundle.
                if (!StringUtils.isEmpty(mShareInfoBean.getPicUrlqq())) {
                    params.putString("imageUrl", mShareInfoBean.getPicUrlqq());
                }
                params.putInt("req_type", 1);
                params.putInt("cflag", 0);
                params.putString("appName", "sampleapp.apk");
                // The listener reacts to errors by finishing the activity, and cancel does
                // nothing. A cancelled share therefore relies on the ISFINISHSHARE flag set below.
                mTencent.shareToQQ(mActivity, params, new IUiListener() {
                    @Override
                    public void onError(UiError e) {
                        if (mShareInfoBean.getIsFinishActivity()) {
                            mActivity.finish();
                        }
                    }

                    @Override
                    public void onComplete(Object arg0) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", mShareInfoBean.getShareuid());
                        bundle.putString("shareto", "2");
                        msg.setData(bundle);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Set right after the share screen is requested, so the next onResume of
                // ShareMainActivity finishes it.
                if (mShareInfoBean.getIsFinishActivity()) {
                    ShareMainActivity.ISFINISHSHARE = true;
                }
            }
        } catch (Exception e) {
            // Failures while building or sending the share still mark the activity for closing on
            // its next resume.
            if (mShareInfoBean.getIsFinishActivity()) {
                ShareMainActivity.ISFINISHSHARE = true;
            }
        }

    }

    /**
     * 判断QQ版本是否支持
     *
     * @param context
     * @param packageName
     * @return
     */
    private boolean isSupportApi(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // A missing package throws, is logged, and leaves packageInfo null.
            packageInfo = mActivity.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            LOGGER.i("ShareDialog", "QQpackageinfo NameNotFoundException: "
                    + e.getMessage());
        }
        if (packageInfo == null || packageInfo.versionCode < 30) {
            return false;
        }
        return true;
    }

    /**
     * Needed so the SDK can process the result of the QQ screen and deliver it to the listener
     * passed to shareToQQ.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }


}
