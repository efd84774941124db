/*
 * Handles the user actions on one order: cancel, pay, review, finish, rebook, open details and
 * delete. A single shared instance holds the current order and its Activity. setOrder must run
 * before any instance method, and removeContext drops the Activity again. Most actions first
 * prefer a server-supplied URL on the order: URLs accepted by UrlUtils.isRalsarioUrl go through
 * JumpManager, and others open a web page. Without such a URL they fall back to native screens or
 * network tasks, chosen by order state and type. Static methods build a fresh OrderBean from web
 * jump parameters and use none of the shared state.
 */
package com.fennenex.dudu.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.network.NetUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.AdditionalEvaluateActivity;
import com.fennenex.dudu.activity.CycleOrderDetailActivity;
import com.fennenex.dudu.activity.EvaluateActivity;
import com.fennenex.dudu.activity.LocationActivity;
import com.fennenex.dudu.activity.OrderConfirmActivityV34;
import com.fennenex.dudu.activity.OrderDetailActivity;
import com.fennenex.dudu.activity.PushOrderActivity;
import com.fennenex.dudu.activity.ThirdOrderDetailWebActivity;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CityBean;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.JumpBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.fragment.OrderFragment;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.DatabaseUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one order and its Activity at a time, so calling setOrder for another order replaces them
 * for every later action, including callbacks of dialogs still on screen.
 */
public class OrderHelper {

    public static final int CODE_CANCLE_ORDER = 0;
    public static final int CODE_NO_PENDDING = 1;
    public static final int CODE_PAY_PREORDER = 2;
    /**
     * Result code that toCancleOrder reports when the user declines, distinct from the 0 it forces
     * after a completed cancel.
     */
    public static final int CODE_CANCEL = 3;

    public static final int CODE_PUSH_PAY = 7;
    private static OrderHelper instance;
    private OrderBean order;
    /**
     * Each task field keeps only the most recent request of its kind; a new call overwrites the
     * previous reference.
     */
    private CommanNewTask finishTask;
    private CommanNewTask cancleOrderTask;
    private CommanNewTask cancleOrderMessageTask;

    /**
     * Fetched from the application object when the change-city dialog is shown, and read only by
     * that dialog's confirm button.
     */
    private DatabaseUtil dbUtil;
    private Activity activity;
    /**
     * Always the same object as activity, set together in setOrder and cleared together in
     * removeContext.
     */
    private Context mcontext;

    private OrderHelper() {
        // Sticky registration delivers any matching sticky event at once; the handler methods
        // further down are empty, so nothing changes.
        EventBus.getDefault().registerSticky(this);
    }

    public static OrderHelper getInstance() {
        // Built on the first request and reused afterwards, so the order and Activity set by one
        // screen are still present for the next caller.
        if (null == instance) {
            instance = new OrderHelper();
        }
        return instance;
    }

    /**
     * Must be called before any instance action, since each of them reads order or mcontext; the
     * Activity is also the owner passed to CommanNewTask.
     */
    public void setOrder(OrderBean orderbean, Activity mActivity) {
        this.order = orderbean;
        this.activity = mActivity;
        mcontext = activity;
    }

    /**
     * The server check decides which of two confirmation dialogs appears; result is not called
     * here but is handed through the dialog to cancleOrder.
     */
    public void getCancelOrderMessage(OnSuccessListener result) {
        // A server-supplied cancel URL takes precedence and skips the cancel check. Ralsario URLs go
        // through JumpManager; any other URL opens a plain web page.
        if (!StringUtils.isEmptyNull(order.getCancelurl())) {
            if (UrlUtils.isRalsarioUrl(order.getCancelurl())) {
                JumpManager.getInstance().jump(mcontext, order.getCancelurl());
            } else {
                PageJumpClass.getInstance()
                        .jumpPagetoWebActivity(mcontext, "", order.getCancelurl());
            }
            return;
        } else {
            // Keys and values are Objects because CommanNewTask takes a Map<Object, Object>; the
            // cancel request itself later uses a String map for NetworkProxy.
            Map<Object, Object> paramMap = new HashMap<Object, Object>();
            paramMap.put("uid", UserUtils.getInstance().getUserid());
            paramMap.put("orderid", order.getOrderId());
            paramMap.put("phone", UserUtils.getInstance().getUserPhone());
            cancleOrderMessageTask = new CommanNewTask(activity, paramMap,
                    "api/guest/v32/checkcancel", new CommanTask.ResultCallBack() {

                @Override
                public void ComTaskResult(CommonBean bean) {
                    if (bean != null) {
                        try {
                            // A code of 0 shows the plain confirmation with an empty message; any
                            // other code shows the server's message instead, with a 'cancel
                            // anyway' button, and both paths end in cancleOrder(result).
                            if (bean.getCode() == 0) {
                                showCancleOrderDialog("确定要取消订单吗？", "", mcontext, result);
                            } else {
                                if (bean != null) {
                                    showCancleMessageDialog("温馨提示", bean.getCodeMsg(),
                                            mcontext, result);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null result is reported to the user only when the network is down;
                        // otherwise it is dropped without feedback.
                        if (!NetUtils.isNetworkAvailable(mcontext)) {
                            MyHelp.showcustomAlert(activity, "网络连接失败，请联网后重试");
                        }
                    }
                }
            });
            cancleOrderMessageTask.execute();
        }

    }

    /**
     * 展示确定是否取消订单的对话框
     *
     * @param title
     * @param message
     * @param activity
     */
    private void showCancleOrderDialog(String title, String message, Context activity,
                                       OnSuccessListener result) {
        // DialogUtil is shared, so its context is reset to the current Activity before each dialog
        // is built; both buttons dismiss first, and setCancelable(false) keeps the back key from
        // closing it without a choice.
        DialogUtil.getInstance().setContext(mcontext);
        DialogUtil.getInstance().createAlertDiaog(title, message, 0,
                "确认取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        cancleOrder(result);

                    }
                }, "不取消了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                }).setCancelable(false);
    }

    private void showCancleMessageDialog(String title, String message, Context activity,
                                         OnSuccessListener result) {
        // Same layout as the plain confirmation, but the message body is the text returned by the
        // server check.
        DialogUtil.getInstance().setContext(mcontext);
        DialogUtil.getInstance().createAlertDiaog(title, message, 0,
                "任性取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        cancleOrder(result);

                    }
                }, "不取消了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                }).setCancelable(false);
    }

    /**
     * 取消订单
     * orderid、uid、reason 调用时只需要传orderid即可 uid、reason设置默认值
     */
    private void cancleOrder(OnSuccessListener result) {
        DialogUtil.getInstance().setContext(mcontext);
        // The waiting dialog opened here is not dismissed in this method; the request and its
        // result handling run in NetworkProxy, which receives result as its listener.
        DialogUtil.getInstance().createLoginWaitting("正在取消");
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", UserUtils.getInstance().getUserid());
        paramMap.put("orderid", order.getOrderId());
        // The reason text is fixed and uid comes from UserUtils, so the only per-call input is the
        // shared order's id.
        paramMap.put("reason", "android端取消");
        NetworkProxy.getInstance().getProxy(mcontext, paramMap, "api/guest/v21/cancleOrder", null,
                result);

    }

    /**
     * 取消订单
     * orderid、uid、reason 调用时只需要传orderid即可 uid、reason设置默认值
     *
     * @param orderId
     * @param callBack
     */
    private static void cancleOrder(final Context context, final String orderId,
                                    CommanTask.ResultCallBack callBack) {
        // Static counterpart taking an explicit context and order id and reporting through a
        // CommanTask callback; the context must be an Activity because of the cast below.
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().createLoginWaitting("正在取消");
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("uid", UserUtils.getInstance().getUserid());
        paramMap.put("orderid", orderId);
        paramMap.put("reason", "android端取消");

        CommanNewTask task = new CommanNewTask((Activity) context, paramMap,
                "api/guest/v21/cancleOrder", callBack);
        task.execute();
    }

    /**
     * 从webview 点击进去
     *
     * @param jump
     */
    public static void web2OrderPay(Context mContext, JumpBean jump) {
        // Fields come from the jump's parameter map: missing numeric keys default to 0 and a
        // missing orderid to an empty string. Example: ordertype "16" and orderstate "3" parse to
        // 16 and 3, so the state test fails and type 16 opens the online-pay web page.
        OrderBean order = new OrderBean();

        order.setOrderId(
                jump.getParams().get("orderid") == null ? "" : jump.getParams().get("orderid")
                        .toString());
        order.setBillId(jump.getParams().get("billid").toString());
        order.setiOrderType(jump.getParams().get("ordertype") == null ? 0 : Integer
                .parseInt(jump.getParams().get("ordertype").toString()));
        order.setiOrderState(
                jump.getParams().get("orderstate") == null ? 0 : Integer.parseInt(jump.getParams()
                        .get("orderstate").toString()));
        order.setPrepaytype(
                jump.getParams().get("prepaytype") == null ? 0 : Integer.parseInt(jump.getParams()
                        .get("prepaytype").toString()));

        Intent iten = new Intent();
        // States 7 and 12 go to the confirm screen with the prepay type passed as its own extra;
        // all other states are routed by order type.
        if (order.getiOrderState() == 7 || order.getiOrderState() == 12) {

            iten.setClass(mContext, OrderConfirmActivityV34.class);
            iten.putExtra("order", order);
            iten.putExtra("prepay_type", order.getPrepaytype());
            // NEW_TASK is required by Android when starting an Activity from a Context that may
            // not be an Activity; CLEAR_TOP with SINGLE_TOP reuses an existing instance and
            // removes screens above it.
            iten.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(iten);
        } else {
            if (order.getiOrderType() == 2 ||
                    order.getiOrderType() == 16 ||
                    order.getiOrderType() == 20) {
                // Types 2, 16 and 20 pay through a web bill page; the order id is URI-encoded so
                // characters such as '&' or spaces cannot break the query string.
                MyHelp.showWebActivity(mContext, "账单详情", "https://pay.example" +
                        "/banjia/dockingapp/jumpToOnlinePay?" + "orderid="
                        + Uri.encode(order.getOrderId()));
            } else {
                // Every other type opens the native pay screen with the whole order stored under
                // OrderBean.OrderBeanTag.
                Intent i = new Intent(mContext, PushOrderActivity.class);
                i.putExtra(OrderBean.OrderBeanTag, order);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);

            }
        }

    }

    /**
     * 从webview 点击进去
     *
     * @param jump
     */
    public static void web2OrderPrepay(Context mContext, JumpBean jump) {
        // Unlike web2OrderPay, orderid has no empty default here, and the confirm screen opens
        // whatever the state or type, with no launch flags.
        OrderBean order = new OrderBean();

        order.setOrderId(jump.getParams().get("orderid").toString());
        order.setBillId(jump.getParams().get("billid").toString());
        order.setiOrderType(jump.getParams().get("ordertype") == null ? 0 : Integer
                .parseInt(jump.getParams().get("ordertype").toString()));
        order.setiOrderState(
                jump.getParams().get("orderstate") == null ? 0 : Integer.parseInt(jump.getParams()
                        .get("orderstate").toString()));
        order.setPrepaytype(
                jump.getParams().get("prepaytype") == null ? 0 : Integer.parseInt(jump.getParams()
                        .get("prepaytype").toString()));

        Intent iten = new Intent();

        iten.setClass(mContext, OrderConfirmActivityV34.class);
        iten.putExtra("order", order);
        iten.putExtra("prepay_type", order.getPrepaytype());
        mContext.startActivity(iten);
    }

    /**
     * 从webview 点击跳转到城市列表
     *
     * @param mContext
     */
    public static void web2CityList(Context mContext) {
        // The fromWeb extra marks this launch for LocationActivity; the cast below requires an
        // Activity context for the slide-in-from-bottom transition.
        Intent intent = new Intent(mContext, LocationActivity.class);
        intent.putExtra("fromWeb", true);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_bottom, R.anim
                .activity_hold);
    }

    /**
     * Same routing as web2OrderPay, but using the shared order. A pay URL wins; otherwise states 7
     * or 12 open the confirm screen, types 2, 16 and 20 open the web bill page, and the rest open
     * PushOrderActivity. No launch flags are added here.
     */
    private void gotoOrderPay(String orderWhere, OrderFragment fragment) {
        if (!StringUtils.isEmptyNull(order.getPayurl())) {
            if (UrlUtils.isRalsarioUrl(order.getPayurl())) {
                JumpManager.getInstance().jump(mcontext, order.getPayurl());
            } else {
                PageJumpClass.getInstance()
                        .jumpPagetoWebActivity(mcontext, "", order.getPayurl());
            }
        } else {
            Intent iten = new Intent();
            if (order.getiOrderState() == 7 || order.getiOrderState() == 12) {
                iten.setClass(mcontext, OrderConfirmActivityV34.class);
                iten.putExtra("order", order);
                iten.putExtra("prepay_type", order.getPrepaytype());

                // On every path without a pay URL, a given fragment gets isRefresh set and the
                // order stored before launch; the pay-URL path leaves the fragment untouched.
                if (null != fragment) {
                    fragment.isRefresh = true;
                    fragment.oldOrderBean = order;
                }
                mcontext.startActivity(iten);
            } else {
                if (null != fragment) {
                    fragment.isRefresh = true;
                    fragment.oldOrderBean = order;
                }
                if (order.getiOrderType() == 2 ||
                        order.getiOrderType() == 16 ||
                        order.getiOrderType() == 20) {
                    MyHelp.showWebActivity(mcontext, "账单详情", "https://pay.example" +
                            "/banjia/dockingapp/jumpToOnlinePay?" + "orderid="
                            + Uri.encode(order.getOrderId()));
                } else {
                    Intent i = new Intent(mcontext, PushOrderActivity.class);
                    i.putExtra(OrderBean.OrderBeanTag, order);
                    mcontext.startActivity(i);
                }
            }
        }
    }

    /**
     * 付款
     */
    public void clickOrderPay(String orderWhere, OrderFragment fragment) {
        gotoOrderPay(orderWhere, fragment);
    }

    /**
     * 点击评价
     *
     * @param fragment
     */
    public void clickOrderValuate(OrderFragment fragment) {
        // Type 31 with the finish button shown reports service completion instead of reviewing;
        // otherwise a comment URL wins, and after that commentstate picks the native screen.
        if (order.getiOrderType() == 31 && order.getShowFinishBtn()) {
            meidaojiaServiceFinish(fragment);
        } else {
            if (!StringUtils.isEmptyNull(order.getCommenturl())) {
                if (UrlUtils.isRalsarioUrl(order.getCommenturl())) {
                    // With a fragment, its host Activity is the launch context rather than the
                    // stored mcontext.
                    if (null != fragment) {
                        JumpManager.getInstance().jump(fragment.getActivity(), order.getCommenturl());
                    } else {
                        JumpManager.getInstance().jump(mcontext, order.getCommenturl());
                    }

                } else {
                    if (null != fragment) {
                        PageJumpClass.getInstance().jumpPagetoWebActivity(fragment.getActivity(),
                                "", order.getCommenturl());
                    } else {
                        PageJumpClass.getInstance()
                                .jumpPagetoWebActivity(mcontext, "", order.getCommenturl());
                    }
                }
            } else {
                // Commentstate 1 opens a first review, 2 a follow-up review, and any other value
                // does nothing; under 1, order states 1 and 2 first ask the user to confirm the
                // service is done.
                if (1 == order.getCommentstate()) {
                    if (order.getiOrderState() == 1
                            || order.getiOrderState() == 2) {
                        showCommentDialog();
                    } else {
                        // Type 31 reviews in a web page, with the order type passed along, instead
                        // of in EvaluateActivity.
                        if (order.getiOrderType() == 31) {
                            PageJumpClass.getInstance().jumpPagetoWebActivity(mcontext, "美到家",
                                    order.getCommenturl(), order.getiOrderType());
                        } else {
                            Intent intent = new Intent(mcontext, EvaluateActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order", order);
                            bundle.putBoolean("iscycleorder", order.isCycleOrder());
                            // The fragment is flagged only on the direct EvaluateActivity and
                            // AdditionalEvaluateActivity launches, not when the review starts from
                            // showCommentDialog.
                            if (null != fragment) {
                                fragment.isRefresh = true;
                                fragment.oldOrderBean = order;
                            }
                            intent.putExtras(bundle);
                            mcontext.startActivity(intent);
                        }
                    }
                } else if (2 == order.getCommentstate()) {
                    Intent intent = new Intent(mcontext, AdditionalEvaluateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", order);
                    if (null != fragment) {
                        fragment.isRefresh = true;
                        fragment.oldOrderBean = order;
                    }
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens the same EvaluateActivity as the direct path, but only after the user confirms; unlike
     * the cancel dialogs, this one is not made non-cancelable.
     */
    private void showCommentDialog() {
        DialogUtil.getInstance().setContext(mcontext);
        String message = "请您确认服务人员已完成服务，再进行服务评价哦~";
        DialogUtil.getInstance().createAlertDiaog("温馨提示", message, 0,
                "去评价", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        Intent intent = new Intent(mcontext, EvaluateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", order);
                        bundle.putBoolean("iscycleorder", order.isCycleOrder());
                        intent.putExtras(bundle);
                        mcontext.startActivity(intent);
                    }
                }, "取消评价", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.getInstance().dismissAlertDialog();

                    }
                });
    }

    private void meidaojiaServiceFinish(final OrderFragment fragment) {
        DialogUtil.getInstance().setContext(mcontext);
        // The waiting dialog is dismissed first thing in the callback, before success or failure
        // is handled.
        DialogUtil.getInstance().createLoginWaitting("正在更新数据...");
        HashMap<Object, Object> params = new HashMap<>();
        params.put("orderid", order.getOrderId());
        finishTask = new CommanNewTask(activity, params, "api/guest/meidaojia/finish",
                new CommanTask.ResultCallBack() {
                    @Override
                    public void ComTaskResult(CommonBean bean) {
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        System.out.println("null -> " + (null == bean));
                        // Success needs a non-null bean with code 0. The list then refreshes
                        // through the fragment; without a fragment, the stored activity is cast to
                        // OrderDetailActivity to reload this order, so that must be the caller.
                        if (null != bean && bean.getCode() == 0) {
                            if (null != fragment) {
                                fragment.startRefresh();
                            } else {
                                ((OrderDetailActivity) activity).getOrder(order.getOrderId());
                            }
                        } else {
                            MyHelp.showcustomAlert(activity, "提交订单失败!");
                        }
                    }
                });
        finishTask.execute();
    }

    /**
     * 再来一单
     */
    public void clickCreatOrder() {
        // 判断是否需要切换城市
        if (StringUtils.isEmptyNull(order.getCity())
                || order.getCity().toString().contains(UserUtils.getInstance().getCurrentCity())) {
            // Reached when the order has no city or its city text contains the current city name,
            // e.g. "Suzhou City" contains "Suzhou"; a rebook URL is then routed like the other
            // order URLs.
            if (!StringUtils.isEmptyNull(order.getRebookurl())) {
                if (UrlUtils.isRalsarioUrl(order.getRebookurl())) {
                    JumpManager.getInstance().jump(mcontext, order.getRebookurl());
                } else {
                    PageJumpClass.getInstance()
                            .jumpPagetoWebActivity(mcontext, "", order.getRebookurl());
                }
            } else {
                // Without a rebook URL only type 1 has a fallback, which hands JumpManager the
                // rebook URL field as is with no native data; other types do nothing.
                if (order.getiOrderType() == 1) {
                    JumpManager.getInstance().jumpWithNativeData(mcontext, order.getRebookurl(), null);
                }
            }
        } else {
            showChangeCityDialog();
        }
    }

    /**
     * 展示切换城市
     */
    private void showChangeCityDialog() {
        DialogUtil.getInstance().setContext(mcontext); // 设置上下文
        // The database comes from the application object, so the activity's application context
        // must be a JiaZhengApplication.
        dbUtil = ((JiaZhengApplication) activity.getApplicationContext()).getDatabase();
        String title = "温馨提示";
        String hint = "您当前所在的城市为" + UserUtils.getInstance().getCurrentCity() + "，是否切换至"
                + order.getCity() + "再次预约？";
        DialogUtil.getInstance().createAlertDiaog(title, hint, 0, "切换",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Every city whose trimmed name occurs in the order's city text becomes
                        // current in turn, so the last match in list order wins. clickCreatOrder
                        // then re-checks: after a match it proceeds to rebook, and with no match
                        // the current city is unchanged and this dialog appears again.
                        List<CityBean> list = dbUtil.getCities();
                        for (CityBean item : list) {
                            if (order.getCity().toString().contains(item.getCityName().trim())) {
                                UserUtils.getInstance().setCurrentCity(item.getCityName());
                                UserUtils.getInstance().setCurrentCityID(item.getCityID());
                                UserUtils.getInstance().setCurrentCityCode(item.getCityCode());
                                DialogUtil.getInstance().dismissAlertDialog();
                            }
                        }
                        clickCreatOrder();
                    }
                }, "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                });
    }

    /**
     * Empty EventBus handlers: events delivered to this subscriber change nothing.
     */
    public void onEvent() {
    }

    public void onEventMainThread(long mainThread) {
    }

    /**
     * 进入到普通订单详情页面
     */
    public void gotoOrderDetail() {
        Intent intent = new Intent(mcontext, OrderDetailActivity.class);
        // setFlags replaces any earlier flags. With SINGLE_TOP and CLEAR_TOP, an existing
        // OrderDetailActivity has the screens above it removed and receives this intent as a new
        // intent, instead of a second copy starting.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);
        mcontext.startActivity(intent);
    }

    /**
     * 进入到webview订单详情页面
     */
    public void gotoWebOrderDetail() {

        Intent i = new Intent(mcontext, ThirdOrderDetailWebActivity.class);
        // Web details load the order's getDiandaoOrderurl under a fixed title, with the order type
        // set on the bundle; the whole order is passed as well.
        WebBundleBean webBundle = new WebBundleBean("订单详情", order.getDiandaoOrderurl());
        webBundle.setType(order.getiOrderType());

        i.putExtra("webkey", webBundle);
        i.putExtra("order", order);
        mcontext.startActivity(i);

    }

    /**
     * 进入到周期单订单详情页面
     */
    public void gotoPeriodicOrderDetail() {
        // Same launch pattern as gotoOrderDetail, aimed at CycleOrderDetailActivity.
        Intent intent = new Intent(mcontext, CycleOrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);
        mcontext.startActivity(intent);
    }

    /**
     * 是否未 待付款或者代分配之类的 再次下单
     *
     * @param context
     * @param order
     * @param callBack
     */
    private static void toCancleOrder(final Context context, final OrderBean order,
                                      final CommanTask.ResultCallBack callBack) {
        // Continue cancels through the static cancleOrder, then rewrites the returned bean's code
        // to 0 and tags it with the order id before passing it on. Cancel reports CODE_CANCEL. A
        // null result from the cancel task is not forwarded.
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().createAlertDiaog(context.getString(R.string.had_order_tip),
                "继续", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        cancleOrder(context, order.getOrderId(), new CommanTask.ResultCallBack() {

                            @Override
                            public void ComTaskResult(CommonBean bean) {
                                if (null != bean) {
                                    bean.setCode(0);
                                    bean.setTag(order.getOrderId());
                                    callBack.ComTaskResult(bean);
                                }
                            }
                        });
                    }
                }, "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (null != callBack) {
                            CommonBean cb = new CommonBean();
                            cb.setCode(CODE_CANCEL);
                            callBack.ComTaskResult(cb);
                        }
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                }).setCancelable(false);
    }

    /**
     * 删除订单
     */
    public void deleteOrder(CommanTask.ResultCallBack resultCallBack) {
        // Only uid and orderid are sent; handling of the response, including a null result, is
        // left to resultCallBack.
        Map<Object, Object> params = new HashMap<>();
        params.put("uid", UserUtils.getInstance().getUserid());
        params.put("orderid", order.getOrderId());
        CommanNewTask deleteTask = new CommanNewTask(activity, params,
                "api/guest/v32/deleteorder", resultCallBack);
        deleteTask.execute();

    }

    public void removeContext() {
        // Drops the Activity references the static singleton would otherwise keep reachable;
        // setOrder must run again before any further instance action.
        activity = null;
        mcontext = null;
    }
}
