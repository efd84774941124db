/*
 * Starts an order payment through RalsarioPay and, when the server accepts it, hands off to the
 * WeChat SDK or to Alipay. For WeChat, the reply's name/value pairs fill a PayReq that is sent
 * through the IWXAPI. For Alipay, the order string is paid on a worker thread, and the result
 * returns through handler. After a successful pay status, handler polls getpaystat through
 * TaskResult until it gets code 0, code 31, or runs out of retries. Alipay outcomes reach
 * subscribers as sticky EventBus posts of CommonBean. A single instance holds the current Context,
 * the Alipay order id, the retry count and the pending status task, and recycle releases the task
 * and the Context.
 */
package com.fennenex.dudu.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.fennenex.ralsario.http.CommonBeanInLib;
import com.fennenex.ralsario.pay.RalsarioPay;
import com.fennenex.ralsario.utils.PayData;
import com.fennenex.dudu.activity.OrderDetailActivity;
import com.fennenex.dudu.alipay.Result;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.LogHelp;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.WxPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPayHelper {
    /**
     * Message.what tag that the Alipay worker thread sets when it sends the raw pay result to
     * handler; handleMessage does nothing for any other value.
     */
    public final static int REQ_PAY = 100;
    public final static int TYPE_MEMBER = 1;//会员卡支付
    public final static int TYPE_WX = 2;//微信支付
    public final static int TYPE_ALIPAY = 3;//支付宝支付
    public final static int TYPE_CASH = 4;//现金支付
    public final static int TYPE_REMAIN_WX = 5;//账户余额支付--微信支付
    public final static int TYPE_REMAIN_ALIPAY = 6;//账户余额支付--支付宝支付
    public final static int TYPE_REMAIN_CASH = 7;//账户余额支付--现金支付
    /**
     * Set once by getInstance and then reused, so EventBus registration and the IWXAPI creation in
     * the constructor each happen once per process.
     */
    public static ThirdPayHelper instance;
    /**
     * The getpaystat task in flight; each retry cancels it and replaces it, and recycle cancels it
     * and sets it to null.
     */
    private CommanNewTask resultTask;
    private CommanTask.ResultCallBack oncall;
    /**
     * Extra status queries allowed after the first. With 3, one Alipay payment makes at most 4
     * getpaystat calls. It is reset to 3 when a new status query starts and when code 0 or 31 arrives.
     */
    private int getPayResultCount = 3;
    /**
     * Must be an Activity on the Alipay path, because it is cast to Activity for PayTask and for
     * every CommanNewTask.
     */
    private Context mContext;
    /**
     * Order id from the latest Alipay result that started a status query; retries reuse it because
     * the server reply is not read for it.
     */
    private String aliOrderId = "";
    private IWXAPI api;

    private ThirdPayHelper(Context mContext) {
        this.mContext = mContext;
        // Registered as a sticky subscriber; since getInstance only constructs once, this
        // registration is not repeated.
        EventBus.getDefault().registerSticky(this);
        //微信支付
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
    }

    /**
     * Later calls return the same object and point it at the caller's Context.
     */
    public static ThirdPayHelper getInstance(Context mContext) {
        // Only the first Context reaches WXAPIFactory and EventBus; later calls just replace
        // mContext, which also restores it after recycle set it to null.
        if (instance == null)
            instance = new ThirdPayHelper(mContext);
        else
            instance.mContext = mContext;
        return instance;
    }

    /**
     * 支付调用函数
     *
     * @param url
     * @param params
     * @param payData
     * @param payWhat 支付类型
     */
    public void payMethod(String url, Map<Object, Object> params, PayData payData, final int payWhat) {
        // DialogUtil is a shared singleton, so its Context must be pointed here before the
        // non-cancelable wait dialog is built.
        DialogUtil.getInstance().setContext(mContext);
        DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
        // The callback always dismisses the wait dialog first. It then branches on the code: 36
        // shows the repeat-pay alert, and 0 dispatches on payWhat. Any other code, or a null bean,
        // shows a failure alert.
        RalsarioPay.Paymembership(mContext, url, params, payData,
                MyHelp.getHeader(), new RalsarioPay.PayResultCallBack() {
                    @Override
                    public void PayTaskResult(CommonBeanInLib bean) {
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        try {
                            if (bean != null && bean.getCode() == 36) {//已经支付不能重复支付
                                repeatPayAlert(mContext, "订单已经支付，请勿重复支付订单");
                            } else if (bean != null && bean.getCode() == 0) {
                                // Only TYPE_WX and TYPE_ALIPAY act on a code-0 reply; every other
                                // type ends here with the dialog closed and nothing posted.
                                switch (payWhat) {
                                    case TYPE_WX: {
                                        // Application-wide static state is set before the WeChat
                                        // request is sent.
                                        JiaZhengApplication.wxPayProgress = "begin";
                                        //调起微信sdk
                                        Map<String, String> map = new HashMap<String, String>();
                                        // getData().nextValue() must yield a JSONArray of objects
                                        // with "name" and "value". For example,
                                        // [{"name":"prepayid","value":"p1"}] gives the map entry
                                        // prepayid -> p1. Any other shape throws, and the catch
                                        // below only prints the error.
                                        JSONArray array = (JSONArray) bean.getData().nextValue();
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject item = array.getJSONObject(j);
                                            map.put(item.getString("name"), item.getString("value"));
                                        }
                                        JiaZhengApplication.wxFrom = "order";
                                        PayReq req = new PayReq();
                                        req.appId = "YOUR_WX_APP_ID";
                                        // A name missing from the array leaves its PayReq field
                                        // null, because map.get returns null.
                                        req.partnerId = map.get("partnerid");
                                        req.prepayId = map.get("prepayid");
                                        req.nonceStr = map.get("noncestr");
                                        req.timeStamp = map.get("timestamp");
                                        req.packageValue = "Sign=WXPay";
                                        req.sign = map.get("sign");
                                        req.extData = "web";
                                        // out_trade_no is stored through WxPayUtil before the
                                        // request goes out.
                                        WxPayUtil.setPayTradeno(mContext, map.get("out_trade_no"));
                                        // The app is registered with the WeChat API right before
                                        // every send, not only once in the constructor.
                                        api.registerApp("YOUR_WX_APP_ID");
                                        api.sendReq(req);
                                        LogHelp.writeLog("微信加密串 > ");
                                    }
                                    break;
                                    case TYPE_ALIPAY: {
                                        // The Alipay branch reads the raw HTTP body, not getData,
                                        // and uses its "data" string as the order info passed to
                                        // PayTask.pay.
                                        JSONObject json = new JSONObject(bean.getsHttpResult());
                                        final String orderInfo = json.getString("data");

                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // 构造PayTask 对象
                                                PayTask alipay = new PayTask((Activity) mContext);
                                                // 调用支付接口
                                                System.out.println(orderInfo);
                                                // pay blocks until the Alipay flow ends, which is
                                                // why it runs on its own thread; its result string
                                                // is handed to handler.
                                                String result = alipay.pay(orderInfo);
                                                Message msg = new Message();
                                                msg.what = REQ_PAY;
                                                msg.obj = result;
                                                // handler was created with the Looper of the thread
                                                // that constructed this object, so handleMessage
                                                // runs on that thread, not on this worker thread.
                                                handler.sendMessage(msg);
                                            }
                                        };

                                        // 必须异步调用
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            } else {
                                MyHelp.ShowAlertMsg(mContext, "请求支付失败！请稍后再试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    public void onEvent() {

    }

    public void onEventMainThread(long id) {
    }

    /**
     * Shows a one-button alert. Confirming it opens OrderDetailActivity with CLEAR_TOP and
     * SINGLE_TOP, so an existing instance in the task is brought forward and the activities above
     * it finish.
     */
    private void repeatPayAlert(final Context mcontext, String message) {
        DialogUtil.getInstance().setContext(mcontext);
        DialogUtil.getInstance().createAlertDiaog("支付结果", message, 0, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        Intent i = new Intent(mcontext, OrderDetailActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mcontext.startActivity(i);
                    }
                });
    }

    //处理支付宝支付结果
    Handler handler = new Handler() {
        // Turns the Alipay result string into a Result and reads its status, order id and message.
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            System.out.println("result: " + msg.obj);
            switch (msg.what) {
                case REQ_PAY: {
                    // Status 9000 starts a server-side status query. Any other status posts a
                    // sticky CommonBean with code 6 and Alipay's message, and shows no dialog.
                    if (result.getStatus() == 9000) {
                        //查询支付结果
                        Map<Object, Object> params = new HashMap<>();
                        params.put("morderid", result.getOrderID());
                        aliOrderId = result.getOrderID();
                        // Resetting here gives each new payment the full number of retries, even
                        // if an earlier poll was cut short.
                        getPayResultCount = 3;
                        // This first query's callback feeds TaskResult, which may chain further
                        // queries under the same order id.
                        resultTask = new CommanNewTask((Activity) mContext, params,
                                "api/guest/pay/v313/getpaystat", new CommanTask.ResultCallBack() {
                            @Override
                            public void ComTaskResult(CommonBean bean) {
                                TaskResult(bean);
                            }
                        });
                        resultTask.execute();
                        // The wait dialog opens after the task starts; only TaskResult closes it.
                        DialogUtil.getInstance().setContext(mContext);
                        DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...").setCancelable(false);

                    } else {
                        CommonBean bean = new CommonBean();
                        bean.setCode(6);
                        bean.setCodeMsg(result.getMessage());
                        EventBus.getDefault().postSticky(bean);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Decides after each getpaystat reply whether to stop or query again. Trace with codes other
     * than 0 and 31: reply 1 retries (count 3 to 2), reply 2 retries (to 1), reply 3 retries (to
     * 0), and reply 4 posts its bean. Retries start immediately, with no delay between them.
     */
    public void TaskResult(CommonBean bean) {
        try {
            //0为支付成功；31停止查询；其他状态最多再查询getPayResultCount次
            if (bean != null && bean.getCode() == 0) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                EventBus.getDefault().postSticky(bean);
                getPayResultCount = 3;
            } else {
                if (bean != null && bean.getCode() != 0) {
                    // Code 31 stops quietly: the dialog closes and nothing is posted.
                    if (bean.getCode() == 31) {
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        getPayResultCount = 3;
                    } else {
                        if (getPayResultCount > 0) {
                            // The previous task is cancelled before it is replaced, and the retry
                            // uses the stored aliOrderId.
                            resultTask.cancel(true);
                            Map<Object, Object> params = new HashMap<Object, Object>();
                            params.put("morderid", aliOrderId);
                            resultTask = new CommanNewTask((Activity) mContext, params,
                                    "api/guest/pay/v313/getpaystat", new CommanTask.ResultCallBack() {
                                @Override
                                public void ComTaskResult(CommonBean bean) {
                                    TaskResult(bean);
                                }
                            });
                            resultTask.execute();
                            getPayResultCount--;
                        } else {
                            DialogUtil.getInstance().dissmissLoginWaittingDialog();
                            // Once retries run out, the last failing bean is posted so subscribers
                            // see its code.
                            EventBus.getDefault().postSticky(bean);
                        }
                    }

                } else {
                    // A null reply closes the dialog without posting and without resetting the
                    // retry count.
                    DialogUtil.getInstance().dissmissLoginWaittingDialog();
                }
            }
        } catch (Exception e) {
            // Closing the dialog here keeps it from staying on screen after a parse or task error.
            DialogUtil.getInstance().dissmissLoginWaittingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending status query and drops the Context; the singleton and its EventBus
     * registration remain, and getInstance supplies a new Context.
     */
    public void recycle() {
        if (resultTask != null) {
            resultTask.cancel(true);
            resultTask = null;
        }
        mContext = null;
    }

}
