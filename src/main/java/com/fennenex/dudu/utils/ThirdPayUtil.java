/*
 * Starts a WeChat or Alipay payment and reports the outcome as a ThirdPayBean posted on EventBus,
 * where code 0 means success. The constructor registers the instance with EventBus and creates a
 * handler on the constructing thread's looper. For WeChat, gotoPay sends a request to the WeChat
 * app, and the outcome arrives later as a PayResultBean event. For Alipay, a worker thread runs
 * the blocking pay call and hands the raw result string to the handler. Both result paths post one
 * ThirdPayBean and then unregister the instance.
 */
package com.fennenex.dudu.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.fennenex.dudu.alipay.Result;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.bean.PayResultBean;
import com.fennenex.dudu.bean.ThirdPayBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPayUtil {
    public static final String PAY_TAG ="ThirdPayUtil";
    public static final int METHOD_WX = 1;
    public static final int METHOD_ALIPAY = 2;
    public static final int REQ_PAY = 100;
    /**
     * Bound to the looper of the thread that ran the constructor, so Alipay results are handled
     * there; the constructor therefore needs a looper thread such as the main thread.
     */
    private MyHandler handler;
    private Context mContext;
    private IWXAPI api;//微信支付API
    private CommanNewTask resultTask;

    public ThirdPayUtil(Context mContext) {
        this.mContext = mContext;
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        handler = new MyHandler(this);
        // Registration lets onEventMainThread receive PayResultBean events; the result paths and
        // the WeChat error path unregister it again.
        EventBus.getDefault().register(this);
    }

    /**
     * Result types 0 and 2 map to code -1 with a failure message, and any other type maps to code
     * 0; for example type 2 posts -1 and type 1 posts 0.
     */
    public void onEventMainThread(PayResultBean resultBean) {
        ThirdPayBean thirdPayBean = new ThirdPayBean();
        if (resultBean.getResultType() != 2 && resultBean.getResultType() != 0) {
            thirdPayBean.setCode(0);
        } else {
            thirdPayBean.setCode(-1);
            thirdPayBean.setMsg("微信支付失败");
        }
        EventBus.getDefault().post(thirdPayBean);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 参看WXpayEntryActivity
     *
     * @param orderInfo    支付参数
     * @param weixinOrAlli 微信:"wx"  其他:支付宝
     */
    public void gotoPay(final String orderInfo, String weixinOrAlli) {
        // Only the exact string "wx" selects WeChat; null or any other value falls through to
        // Alipay.
        int method = 0;
        if ("wx".equals(weixinOrAlli))
            method = METHOD_WX;
        else
            method = METHOD_ALIPAY;
        switch (method) {
            case METHOD_WX:
                try {
                    Map<String, String> resultunifiedorder = new HashMap<String, String>();
                    // orderInfo must be a JSON array of objects with "name" and "value" strings; a
                    // later duplicate name overwrites an earlier one, and an absent key leaves the
                    // matching request field null.
                    JSONArray wxArray = new JSONArray(orderInfo);
                    for (int i = 0; i < wxArray.length(); i++) {
                        JSONObject object = wxArray.getJSONObject(i);
                        String key = object.getString("name");
                        String value = object.getString("value");
                        resultunifiedorder.put(key, value);
                    }
                    PayReq req = new PayReq();
                    req.appId = resultunifiedorder.get("appid");
                    req.partnerId = resultunifiedorder.get("partnerid");
                    req.prepayId = resultunifiedorder.get("prepayid");
                    req.nonceStr = resultunifiedorder.get("noncestr");
                    req.timeStamp = resultunifiedorder.get("timestamp");
                    // The package value is fixed rather than read from orderInfo.
                    req.packageValue = "Sign=WXPay";
                    req.sign = resultunifiedorder.get("sign");
                    req.extData = PAY_TAG;
                    // 在支付之前，先将应用注册到微信
                    api.registerApp("YOUR_WX_APP_ID");
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().unregister(this);
                }
                break;
            case METHOD_ALIPAY:
                try {
                    new Thread() {
                        @Override
                        public void run() {
                            // PayTask needs an Activity, so mContext must be one or the cast
                            // throws; pay blocks until the Alipay flow returns, which is why it
                            // runs on its own thread.
                            PayTask payTask = new PayTask(
                                    (Activity) ThirdPayUtil.this.mContext);
                            System.out.println(orderInfo);
                            String result = payTask.pay(orderInfo);
                            Message message = new Message();
                            message.what = REQ_PAY;
                            message.obj = result;
                            handler.sendMessage(message);
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private static class MyHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep the utility alive; if it has been
         * collected, the result is dropped without posting.
         */
        private final WeakReference<ThirdPayUtil> payUtil;

        public MyHandler(ThirdPayUtil payUtil) {
            this.payUtil = new WeakReference<>(payUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQ_PAY:
                    ThirdPayUtil ThirdPayUtil = payUtil.get();
                    if (ThirdPayUtil != null) {
                        Result result = new Result((String) msg.obj);
                        ThirdPayBean payLog = new ThirdPayBean();
                        // Status 9000 gives code 0, 6001 gives code -1 with a cancel message, and
                        // any other status gives code 1 with a failure message.
                        if (result.getStatus() == 9000) {
                            payLog.setCode(0);
                        } else if (result.getStatus() == 6001) {
                            payLog.setCode(-1);
                            payLog.setMsg("支付宝取消");
                        } else {
                            payLog.setCode(1);
                            payLog.setMsg("支付宝支付失败");
                        }
                        EventBus.getDefault().post(payLog);
                        EventBus.getDefault().unregister(ThirdPayUtil);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
