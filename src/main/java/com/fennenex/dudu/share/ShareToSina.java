/*
 * Shares a ShareInfoBean's Sina fields to the Weibo client through the Weibo share SDK. The
 * constructor registers the app and, when the activity implements IWeiboHandler.Response, routes
 * responses carried by its intent to it; onNewIntent does the same for later intents. shareToWeibo
 * checks the client and records the share uid in preferences. It then sends a multi-message or a
 * single-message request depending on the API level the client supports. onResponse handles a
 * success by posting a ShareSuccessEvent and reporting the share from the bean's JSON.
 */
package com.fennenex.dudu.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.PreferenceUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享新浪微博
 * <p/>
 * 需要重新回调方法 onResponse(BaseResponse baseResp, ShareInfoBean mShareInfoBean)
 * {@link #onResponse(Object, ShareInfoBean)}
 *
 */
public class ShareToSina extends ShareBase {

    private ShareInfoBean mShareInfoBean;// 分享的信息实体
    private IWeiboShareAPI mWeiboAPI = null;
    private int index;
    /**
     * Clients reporting an API level at or above this value get a multi-message request with an
     * optional image. Lower ones get a single webpage message.
     */
    private static int SINA_VERSION = 10351;// 支持多条消息分享的最低版本号
    private Bitmap mBitmap;
    private Activity mActivity;
    private boolean mIsIWeiBoHandleResImp;// Activity是否实现了IWeiboHandler.Response
    private IWeiboHandler.Response mResponse;

    /**
     * 外面需要实现{@link IWeiboHandler.Response} 并重新回调方法 onResponse(Object obj)
     *
     * @param activity
     */
    public ShareToSina(Activity activity) {
        this.mActivity = activity;

        // Only an activity that implements the response interface receives share results.
        // Otherwise responses are handled with a null callback.
        if (activity instanceof IWeiboHandler.Response) {
            this.mResponse = (IWeiboHandler.Response) activity;
            this.mIsIWeiBoHandleResImp = true;
        }

        // 1. 初始化微博的分享SDK
        mWeiboAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        // 2. 注册到微博
        mWeiboAPI.registerApp();
        // Handling the launch intent here lets a response be delivered when the Weibo client
        // recreates the activity.
        if (this.mIsIWeiBoHandleResImp) {
            // 当Activity被重新初始化时，需要调用handleWeiboResponse
            mWeiboAPI.handleWeiboResponse(activity.getIntent(), mResponse);
        } else {
            mWeiboAPI.handleWeiboResponse(activity.getIntent(), null);
        }
    }

    @Override
    public void setShareInfoBean(ShareInfoBean obj) {
        this.mShareInfoBean = obj;
    }

    /**
     * Only errCode 0 is acted on; other codes reach the default case and do nothing. The bean read
     * here is the field set by setShareInfoBean, not the shareInfoBean argument. For JSON
     * {"direction":"2"} without activityid or cityid, activityShareSuccess is called with 2, ""
     * and "". A missing direction throws JSONException, which is printed.
     */
    @Override
    public void onResponse(Object object, ShareInfoBean shareInfoBean) {
        BaseResponse baseResp = (BaseResponse) object;
        switch (baseResp.errCode) {
            case 0:
                ShareSuccessEvent event = new ShareSuccessEvent();
                event.setType(1);
                EventBus.getDefault().post(event);
                if (this.mShareInfoBean.getJson() != null) {
                    try {
                        JSONObject jo = new JSONObject(this.mShareInfoBean.getJson());
                        String activityid = "", cityidstr = "";
                        if (jo.has("activityid")) {
                            activityid = jo.getString("activityid");
                        }
                        if (jo.has("cityid")) {
                            cityidstr = jo.getString("cityid");
                        }
                        this.activityShareSuccess(mActivity,
                                Integer.valueOf(jo.getString("direction")),
                                activityid, cityidstr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Each new intent may carry a Weibo response, so it is passed to the SDK. The activity
        // serves as the callback when it implements the interface.
        if (this.mWeiboAPI != null) {
            if (this.mIsIWeiBoHandleResImp) {
                mWeiboAPI.handleWeiboResponse(intent, mResponse);
            } else {
                mWeiboAPI.handleWeiboResponse(intent, null);
            }
        }

    }

    /**
     * 分享多条消息
     */
    private void shareMultiMsg() {

        // 注册app
        mWeiboAPI.registerApp();
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 添加图片对象
        if (mBitmap != null) {
            // The image is attached only when setBitmap supplied one. The same bitmap also becomes
            // the webpage thumbnail.
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(mBitmap);
            weiboMessage.imageObject = imageObject;
        }

        // 初始化webpage对象
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.actionUrl = mShareInfoBean.getTargetUrlsina();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.defaultText = mShareInfoBean.getContentsina();
        mediaObject.description = mShareInfoBean.getContentsina();
        // The Sina content fills the title, the description and the default text alike. The target
        // URL is the link opened from the post.
        mediaObject.title = mShareInfoBean.getContentsina();// 设置分享标题
        if (mBitmap != null) {
            mediaObject.setThumbImage(mBitmap);
        }
        weiboMessage.mediaObject = mediaObject;

        // 2. 初始化微博消息请求
        SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id for the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤醒微博分享界面
        try {
            // A false return means the client did not accept the request. The activity is then
            // finished if the bean asks for it, and an alert is shown through
            // FragmentTabPager.mainInstatnce.
            if (!mWeiboAPI.sendRequest(this.mActivity, req)) {
                if (mShareInfoBean.getIsFinishActivity()) {
                    mActivity.finish();
                }
                MyHelp.ShowAlertMsg(FragmentTabPager.mainInstatnce, "您的微博版本太低，请您升级至最新版本");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享单条信息
     */
    private void shareSingleMsg() {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();

        WebpageObject mediaObject = new WebpageObject();
        mediaObject.actionUrl = mShareInfoBean.getTargetUrlsina();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.defaultText = mShareInfoBean.getContentsina();
        mediaObject.description = mShareInfoBean.getContentsina();
        mediaObject.title = mShareInfoBean.getContentsina();// 设置分享的标题
        if (mBitmap != null) {
            mediaObject.setThumbImage(mBitmap);
        }
        weiboMessage.mediaObject = mediaObject;

        SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
        req.transaction = String.valueOf(System.currentTimeMillis());// 请求的唯一标识
        req.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        try {
            if (!mWeiboAPI.sendRequest(this.mActivity, req)) {
                if (mShareInfoBean.getIsFinishActivity()) {
                    mActivity.finish();
                }
                MyHelp.ShowAlertMsg(FragmentTabPager.mainInstatnce, "您的微博版本太低，请您升级至最新版本");
            }
        } catch (Exception e) {

        }
        // The bitmap is recycled after a single-message send, so a later share has no thumbnail
        // unless setBitmap is called again.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * 分享信息
     */
    @SuppressWarnings("unused")
    @Override
    public void shareToWeibo() {
        // Any exception during registration, the checks or sending finishes the activity when the
        // bean asks for it.
        try {
            // 注册app
            mWeiboAPI.registerApp();
            // 判断新浪微博客服端是否支持
            if (mWeiboAPI.isWeiboAppSupportAPI()) {
                // The share uid and the value "1" are written to preferences under the sharesina
                // keys before the request is sent. For example, a supportApi of 10351 uses
                // shareMultiMsg and 10350 uses shareSingleMsg.
                int supportApi = mWeiboAPI
                        .getWeiboAppSupportAPI();
                // 记录分享信息
                PreferenceUtil.WriteString(mActivity, "sharesinauid",
                        mShareInfoBean.getShareuid());
                PreferenceUtil.WriteString(mActivity, "sharesinashareto", "1");
                if (supportApi >= SINA_VERSION) {
                    shareMultiMsg();

                } else {
                    shareSingleMsg();

                }
            } else {
                // A missing or unsupported client shows an alert and may finish the activity,
                // without writing preferences.
                MyHelp.ShowAlertMsg(mActivity, "当前微博版本过低!");
                if (mShareInfoBean.getIsFinishActivity()) {
                    mActivity.finish();
                }
            }
        } catch (Exception e) {
            if (mShareInfoBean.getIsFinishActivity()) {
                mActivity.finish();
            }
        }

    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * 创建文本消息对象
     *
     * @return 文本消息对象
     */
    private TextObject getTextObj() {
        // Wraps only the Sina content text, with no link or image.
        TextObject textObject = new TextObject();
        textObject.text = mShareInfoBean.getContentsina();
        return textObject;
    }

}
