/*
 * Shares a ShareInfoBean's WeChat fields through the WeChat SDK, either to a chat or, when
 * mIsShareToFriends is true, to the timeline. shareToWeibo checks client support and picks the wx
 * or wxfriends title, content and URL. It sends a text message when the title is empty and a
 * webpage message otherwise. Afterwards it records the share uid and a channel code in
 * preferences, recycles the thumbnail bitmap, and finishes the activity if the bean asks for it.
 */
package com.fennenex.dudu.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.PreferenceUtil;
import com.fennenex.dudu.utils.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享到微信
 * <p/>
 * 微信支持好友和朋友圈 需要设置mIsShareToFriends
 *
 */
public class ShareToWeiXin extends ShareBase {

    private IWXAPI mApi;
    private Activity mActivity;
    private ShareInfoBean mShareInfoBean;
    private Bitmap mBitmap;
    /**
     * True selects the wxfriends fields and the timeline scene. The two-argument constructor
     * leaves it false.
     */
    private boolean mIsShareToFriends;


    public ShareToWeiXin(Activity activity, ShareInfoBean shareInfoBean) {
        this.mActivity = activity;
        this.mShareInfoBean = shareInfoBean;
        initIWXAPI();
    }

    @Override
    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.mShareInfoBean = shareInfoBean;
    }

    /**
     * 支持微信好友和朋友圈
     *
     * @param activity
     * @param shareInfoBean
     * @param isShareToFriends 为true时分享到朋友圈
     */
    public ShareToWeiXin(Activity activity, ShareInfoBean shareInfoBean,
                         boolean isShareToFriends) {
        this(activity, shareInfoBean);
        this.mIsShareToFriends = isShareToFriends;
    }

    /**
     * 初始化 IWXAPI
     */
    private void initIWXAPI() {
        String appId = "YOUR_WECHAT_APP_ID";
        mApi = WXAPIFactory.createWXAPI(mActivity, appId);
        mApi.registerApp(appId);
    }

    @Override
    public void shareToWeibo() {

        // When the client does not support the API, an alert is shown and the activity finishes if
        // the bean asks for it. Nothing is sent or recorded.
        if (!mApi.isWXAppSupportAPI()) {
            MyHelp.ShowAlertMsg(mActivity, "当前微信版本过低!");
            if (mShareInfoBean.getIsFinishActivity()) {
                mActivity.finish();
            }
        } else {
            String sharetitle, sharecontent, shareurl;
            if (!mIsShareToFriends) {
                sharetitle = mShareInfoBean.getTitlewx();
                sharecontent = mShareInfoBean.getContentwx();
                shareurl = mShareInfoBean.getTargetUrlwx();
            } else {
                sharetitle = mShareInfoBean.getTitlewxfriends();
                sharecontent = mShareInfoBean.getContentwxfriends();
                shareurl = mShareInfoBean.getTargetUrlwxfriends();
            }
            // An empty title switches to a plain text message carrying only the content. The URL
            // and the bitmap are not used on this path.
            if (StringUtils.isEmpty(sharetitle)) {
                WXMediaMessage msg = new WXMediaMessage();
                WXTextObject textObj = new WXTextObject();
                textObj.text = sharecontent;
                msg.mediaObject = textObj;
                msg.description = sharecontent;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Only the timeline case sets a scene. Otherwise the request keeps the SDK's
                // default.
                if (mIsShareToFriends) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                mApi.sendReq(req);// 由微信SDK发送给微信客户端
            } else {
                WXWebpageObject webpage = new WXWebpageObject();

                webpage.webpageUrl = shareurl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = sharetitle;
                msg.description = sharecontent;
                if (mBitmap != null) {
                    // The bitmap is converted to bytes for the thumbnail. Without a bitmap, the
                    // webpage message has no thumbnail.
                    msg.thumbData = Util.bmpToByteArray(mBitmap, true);// 设置缩略图。
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                if (mIsShareToFriends) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                mApi.sendReq(req);// 由微信SDK发送给微信客户端
            }
            // Failures in the preference writes and logging are swallowed, so they cannot stop the
            // cleanup and finish below. Timeline shares store "4" and log "ring"; chat shares
            // store "3" and log "weixin".
            try {

                // 记录分享信息
                PreferenceUtil.WriteString(mActivity, "weixinuid",
                        mShareInfoBean.getShareuid());
                if (mIsShareToFriends) {
                    PreferenceUtil.WriteString(mActivity, "weixinshareto", "4");
                    writeLog(mActivity, "ring", mShareInfoBean);
                } else {
                    PreferenceUtil.WriteString(mActivity, "weixinshareto", "3");
                    writeLog(mActivity, "weixin", mShareInfoBean);
                }
            } catch (Exception e) {

            }
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            // Finishes right after sending, without waiting for a response from the client.
            if (mShareInfoBean.getIsFinishActivity()) {
                mActivity.finish();
            }

        }

    }

    /**
     * 构造唯一的transaction，type为空时只使用当前时间
     *
     * @param type
     * @return
     */
    private String buildTransaction(final String type) {
        // A null type gives only the millisecond time. Otherwise the type is prefixed, giving
        // "webpage" followed by the current milliseconds. Both send paths above pass "webpage",
        // even the text message.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

}
