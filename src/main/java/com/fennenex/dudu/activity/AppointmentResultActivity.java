/*
 * Shows the result page after an appointment order is submitted. initContentView first reads the
 * order passed from the previous page and fills the static views. It then starts two independent
 * requests. getData loads the result configuration (status text, images, optional notice) and
 * setResult puts it in the views. getShareInfo asks whether a red-packet share is offered; if so
 * it builds a ShareInfoBean and shows a two-step dialog that leads to ShareMainActivity. The order
 * field is read by nearly every method, and both back navigation and the detail button end in
 * gotoOrderDetail unless the order has no id.
 */
package com.fennenex.dudu.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.OrderResultBean;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.helper.OrderHelper;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.share.ShareBase;
import com.fennenex.dudu.share.ShareMainActivity;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.RequestLoadingWeb;

import java.util.HashMap;

import org.json.JSONObject;
import org.wuba.photolib.util.ImageLoader;

/**
 * 预约成功界面
 */
public class AppointmentResultActivity extends BaseActivity {

    /**
     * Passed as the page name to the log call in creatLog.
     */
    private String TAG = "AppointmentResultActivity";

    private TextView text_top, text_message, text_tip;
    private ImageButton btnBack;
    private Button gotoOrderDetial;

    /**
     * Starts as an empty bean handed to the request as its parse target; getData replaces it with
     * the parsed bean on success.
     */
    private OrderResultBean orderResultBean;

    private LinearLayout linearLayout_notice;
    private ImageView img_notice;
    private TextView txt_notice;

    private ImageView image_result;
    private RequestLoadingWeb requestLoading;
    /**
     * Set once by readIntentOrder and then read by the request, navigation, message and logging
     * methods.
     */
    OrderBean order;
    /**
     * Stays null unless the share response has isshare equal to 1; showBottomDialog is reachable
     * only from the dialog shown after this is filled.
     */
    private ShareInfoBean shareInfo;
    private Context mcontext;
    @Override
    protected void initContentView() {
        // readIntentOrder must run before initview, because initview and getCreateOrderMessage both
        // read order.
        this.setContentView(R.layout.activity_appointmentresult);
        mcontext = this;
        readIntentOrder();
        initview();
        orderResultBean = new OrderResultBean();
        // The retry listener acts only in STATUS_ERROR, so taps while loading or after success do
        // not send a second request.
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 2: 加载失败，点击重新加载
                if(requestLoading.getStatus()== RequestLoadingWeb.STATUS_ERROR){
                    getData();
                }
            }
        });
        // Both requests run at the same time and neither waits for the other, so the share prompt
        // may appear before or after the result content is filled in.
        getData();
        getShareInfo();

    }

    private void getShareInfo(){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("orderid",order.getOrderId());
        params.put("type",order.getiOrderType()+"");
        // For order types 26, 28, 29 and 34 the manicure style id is also sent, but only when it
        // is positive; type 28 with id 0 sends just orderid and type.
        if(order.getiOrderType()==26||order.getiOrderType()==28||order.getiOrderType()==29||order.getiOrderType()==34){
            if(order.getManicureId()>0){
                params.put("meijiastyle",order.getManicureId()+"");
            }
        }
        NetworkProxy.getInstance().getProxy(this, params,"api/share/redbag",null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                // Only code 0 is handled; a null bean or any other code leaves shareInfo null and
                // shows nothing.
                if(bean!=null&&bean.getCode()==0){
                    try {
                        // The raw response text is parsed here because null was passed as the
                        // target bean, so no parsed bean exists.
                        JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
                        // Sharing needs isshare to be exactly 1; a missing data or isshare key
                        // throws and ends in the catch below.
                        boolean isshare = (jsonObject.getJSONObject("data").getInt("isshare") == 1) ? true : false;
                        if(isshare){
                            shareInfo = new ShareInfoBean();
                            // The whole raw JSON is kept so ShareMainActivity can receive it
                            // through getJson.
                            shareInfo.setJson(bean.getsHttpResult());
                            jsonObject = jsonObject.getJSONObject("data");
                            // The "weixin" and "friends" objects fill the two per-channel sets of
                            // title, thumbnail and desc, while the prompt uses the top-level title
                            // and desc of data.
                            JSONObject json = jsonObject.getJSONObject("weixin");
                            shareInfo.setTitlewx(json.getString("title"));
                            shareInfo.setPicUrlwx(json.getString("thumbnail"));
                            shareInfo.setContentwx(json.getString("desc"));
                            json = jsonObject.getJSONObject("friends");
                            shareInfo.setTitlewxfriends(json.getString("title"));
                            shareInfo.setPicUrlwxfriends(json.getString("thumbnail"));
                            shareInfo.setContentwxfriends(json.getString("desc"));
                            showShareDialog(jsonObject.getString("title"), jsonObject.getString("desc"));
                        }
                    }catch (Exception e){
                        // A missing key is only logged and no dialog appears; shareInfo may
                        // already be partly filled when a later key fails.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showShareDialog(String title,String content) {
        // DialogUtil is a shared singleton that BaseActivity repoints on resume and clears on
        // pause, so its context is set again before each dialog.
        DialogUtil.getInstance().setContext(AppointmentResultActivity.this);
        DialogUtil
                .getInstance()
                .showShareDialog(title, content, R.drawable.red_package,
                        "分享红包",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissAlertDialog();
                                // The share button closes the prompt and opens the channel picker;
                                // the second button only closes it.
                                showBottomDialog();
                            }
                        }, "稍后再说", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissAlertDialog();
                            }
                        });
    }

    private void showBottomDialog() {
        DialogUtil.getInstance().setContext(AppointmentResultActivity.this);
        DialogUtil.getInstance().showDialogBottom(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first listener shares to the friends channel with code 4 and "FRIENDS", the
                // second to code 3 with "WEIXIN"; shareSucess is called right after starting the
                // share activity, without waiting for a result from it.
                shareInfo.setShareto("4");
                ShareMainActivity.startActivityForShare(AppointmentResultActivity.this, shareInfo.getJson(), "FRIENDS");
                ShareBase.shareSucess(AppointmentResultActivity.this,Integer.parseInt("4"), order.getOrderId());
                DialogUtil.getInstance().dismissAlertDialog();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareInfo.setShareto("3");
                ShareMainActivity.startActivityForShare(AppointmentResultActivity.this, shareInfo.getJson(), "WEIXIN");
                ShareBase.shareSucess(AppointmentResultActivity.this,Integer.parseInt("3"),order.getOrderId());
                DialogUtil.getInstance().dismissAlertDialog();
            }
        }).setCanceledOnTouchOutside(true);

    }

    private  void getData(){
        // Loading state is shown first; success switches to normal and fills the views, anything
        // else switches to error, which enables the retry listener.
        requestLoading.statuesToInLoading();
        HashMap<String,String> param =  new HashMap<String, String>();
        param.put("orderid",order.getOrderId());
        // Cycle orders send ordertype "1", all others "0".
        param.put("ordertype",order.isCycleOrder() ? "1" : "0");
        NetworkProxy.getInstance().getProxy(mcontext, param,"api/guest/v33/orderresult/cfg",orderResultBean, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    orderResultBean = (OrderResultBean)bean.getBean();
                    requestLoading.statuesToNormal();
                    setResult();
                } else {
                    requestLoading.statuesToError();
                }
            }
        });
    }

    private void setResult(){
        // Notice views are looked up only when the flag is 1; with 0 the notice block keeps
        // whatever visibility the layout gives it.
        if(orderResultBean.getNoticeFlag()==1){//1显示公告   0不显示公告
            linearLayout_notice = (LinearLayout)findViewById(R.id.shenmi);
            linearLayout_notice.setVisibility(View.VISIBLE);
            img_notice = (ImageView)findViewById(R.id.img_notice);
            txt_notice = (TextView)findViewById(R.id.txt_notice);
            txt_notice.setText(orderResultBean.getNoticeMsg());
            ImageLoader.getInstance().displayUrl(orderResultBean.getNoticeImgUrl(), img_notice);
        }
        text_top.setText(orderResultBean.getOrderStatusMsg());
        // Replaces the placeholder text that initview set from getCreateOrderMessage.
        text_message.setText(orderResultBean.getCommentMsg());
        text_tip.setText(orderResultBean.getCouponMsg());
        gotoOrderDetial.setText(orderResultBean.getOrderViewBtn());
        ImageLoader.getInstance().displayUrl(orderResultBean.getOrderStatusImgUrl(), image_result);
    }

    /*
     * 读取上个页面传过来的订单
     */
    private void readIntentOrder() {
        // Set here as well because this runs inside onCreate, before onResume points DialogUtil at
        // this screen.
        DialogUtil.getInstance().setContext(this);
        intentParam = JumpManager.getInstance().getIntentData(this);
        try {
            // JumpManager data takes precedence; the Intent's serializable extra is used only when
            // that map is null or empty.
            if (intentParam != null && intentParam.size() > 0) {
                order = (OrderBean) intentParam.get(OrderBean.OrderBeanTag);
            } else {
                order = (OrderBean) getIntent().getSerializableExtra(
                        OrderBean.OrderBeanTag);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // The base handler logs the view's tag and handles the shared back views; the detail
        // button id is handled only here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gotoOrderDetial:
                gotoOrderDetail();
                break;
        }
    }

    private void gotoOrderDetail(){
        final OrderHelper orderHelper = OrderHelper.getInstance();
        // The helper is given this activity as context; BaseActivity.onDestroy later calls
        // removeContext on the same helper.
        orderHelper.setOrder(order,AppointmentResultActivity.this);
        if (order.isCycleOrder()) {
            orderHelper.gotoPeriodicOrderDetail();
        } else {
            orderHelper.gotoOrderDetail();
        }
        // Finishing after starting the detail page keeps this result page off the back stack.
        finish();
    }

    private void initview() {
        image_result = (ImageView)findViewById(R.id.image);
        text_top = (TextView)findViewById(R.id.text_top);

        text_tip = (TextView)findViewById(R.id.text_tip);

        gotoOrderDetial = (Button)findViewById(R.id.gotoOrderDetial);
        gotoOrderDetial.setOnClickListener(this);
        // With no order id the detail button is hidden; onBackPressed makes the same check to
        // choose between the home page and the order detail.
        if(StringUtils.isEmpty(order.getOrderId())) {
            gotoOrderDetial.setVisibility(View.GONE);
        }

        text_message = (TextView)findViewById(R.id.text_message);
        // Placeholder text shown until setResult replaces it with the server message.
        text_message.setText(getCreateOrderMessage());
        btnBack = (ImageButton)findViewById(R.id.title_left_image_btn);
        // BaseActivity.initTileView runs after this and sets the same view's listener to the
        // activity itself, whose onClick also calls onBackPressed, so the back handling below runs
        // either way.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // 没有订单号时回到首页，否则进入订单详情
        if(StringUtils.isEmpty(order.getOrderId())) {
            Intent intent = new Intent(this, FragmentTabPager.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing FragmentTabPager and removes the
            // activities above it, and the extra from=2 goes along with it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("from", 2);
            MyHelp.acitvityTransition(AppointmentResultActivity.this,
                    R.anim.slide_in_left, R.anim.slide_out_left);
            startActivity(intent);
            finish();
            APPYOUMENG.eventLog(AppointmentResultActivity.this,
                    "appointmentresult_back");

        } else {
            gotoOrderDetail();
        }
    }

    @Override
    protected void initTitle() {
        // Runs after initTileView, so it replaces the app_name default title.
        mTitleTextView.setText("提交结果");
    }

    private String getCreateOrderMessage(){
        // Types not listed keep this generic name; type 19 gives "正在为您安排保洁师，派单后将短信通知", while type
        // 30 returns a customer-service message without the suffix.
        String name = "服务人员";
        switch (order.getiOrderType()) {
            case 1: // 保洁
            case 18:
            case 19:
                name = "保洁师";
                break;
            case 26: // 美甲
            case 29:
            case 34:
                name = "美甲师";
                break;
            case 28: // 美睫
                name = "美睫师";
                break;
            case 30:
                return "稍后会有客服人员与您联系沟通详细需求";
        }

        name = "正在为您安排"+name+"，派单后将短信通知";
        return name;
    }

    @Override
    protected void creatLog() {
        // Logs this page together with the order type.
        RalsarioLog.writeLogFor22(AppointmentResultActivity.this, TAG,order.getiOrderType());
    }
}
