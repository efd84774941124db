/*
 * Shows a payment screen for an existing order and lets the user pay by member card, a cash-card
 * method, WeChat or Alipay, or a mix of card and another method. Each load runs loadData, then
 * getOrderDetail, then bindCard. getOrderDetail fills the price rows and seeds configBean, and
 * only on success calls bindCard, which rebuilds the card discount, free-cycle and pay-method
 * state. Toggling the member card goes through onCheckedListener, which may show a dialog or
 * unbind the coupon first. Pressing pay runs collectData to finish configBean before CommonPayUtil
 * starts the payment, and payCallback routes the result.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ServiceDetailAdapter;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CardInfo;
import com.fennenex.dudu.bean.CardParam;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.ConsumeConfigBean;
import com.fennenex.dudu.bean.MemberCardBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.PayMethodBean;
import com.fennenex.dudu.bean.PayOrderBean;
import com.fennenex.dudu.bean.PayResultBean;
import com.fennenex.dudu.bean.ServiceDetailBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.manager.MemberCardManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.CommonPayUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.CommonBottomLayout;
import com.fennenex.dudu.views.CustomLinearLayout;
import com.fennenex.dudu.views.JZButton;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.PayWidgetV34;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as CommonPayUtil's result callback and as PayWidgetV34's listener for card clicks and
 * method changes. It is also the click listener for the refresh button and bottom bar, so taps
 * from all of these arrive in this activity.
 */
public class PushOrderActivity extends BaseActivity implements CommonPayUtil.PayResultCallback,PayWidgetV34.OnPayMethodChangedListener{
    //标题
    private RelativeLayout layoutOrderDetail;
    private JZTextView tvTypeName;
    private JZTextView tvPayMoney;
    //服务详情
    private CustomLinearLayout layoutDetail;
    //优惠
    private RelativeLayout layoutCoupon;
    private JZTextView tvCouponName;
    private JZTextView tvCouponMoney;

    private RelativeLayout layoutCard;
    private JZTextView tvCardName;
    private JZTextView tvCardMoney;
    private RelativeLayout layoutPayed;
    private JZTextView tvPayedName;
    private JZTextView tvPayedMoney;
    private RelativeLayout layoutFreeCycle;
    private JZTextView tvFreeName;
    private JZTextView tvFreeMoney;

    private PayWidgetV34 layoutPayMethod;
    //底部支付
    private CommonBottomLayout layoutBottom;
    private JZButton btnRefresh;

    /**
     * Read from the "order" intent extra. Its order and bill ids key every request, and
     * payCallback rewrites its order id before passing it on.
     */
    private OrderBean order;
    private RequestLoadingWeb loading;
    /**
     * Set only by a successful getOrderDetail. bindCard's non-member branch and most click
     * handlers read it, so they rely on at least one load having succeeded.
     */
    private PayOrderBean payOrderBean;
    /**
     * While -1, bindCard sends no callbacktag. onNewIntent and OnSelectFinish set it to 1, and
     * nothing resets it, so every later bind request carries callbacktag 1.
     */
    private int callback = -1;
    /**
     * Multiplier derived in bindCard from the card's discount divided by 10, e.g. 8 gives 0.8. A
     * value of 0 or no result maps to 1, so the uncheck warning only appears when it is below 1.
     */
    private float discount = 0;
    /**
     * Coupon amount from the last order load, or 0 when the order has none. It is subtracted from
     * the total when the member card is unchecked.
     */
    private float couponPay = 0;
    private String vipcardparprice;//优惠券使用情况下 会员卡最多省多少
    private String couponparprice;//会员卡使用情况下 代金券最多省多少
    /**
     * Sum of needPay over every returned card, e.g. two cards with 30 and 20 give 50. reset()
     * zeroes it before each bind.
     */
    private float discountPay = 0;//折扣使用情况下，使用多少
    private String cardsId;
    /**
     * reset() clears this to false, and each parsed card overwrites it from cannotusetag, so the
     * last card decides. With no cards it stays false.
     */
    private boolean useCoupon = true; // 是否可以和代金券同时使用
    /**
     * onResume reloads only while this is true. It is cleared before leaving for payment, card
     * purchase or card selection, and set again by bindCard's response and by payCallback.
     */
    private boolean needRefresh = true;
    /**
     * Gates the discount warning shown when the card is unchecked. The listener sets it back to
     * true after every change, so a false value suppresses at most the next uncheck.
     */
    private boolean showDialog = true; //控制提示dialog弹出
    /**
     * From canusecards == 1 on a card. It is passed to card selection as SELECT_MODE 1 or 0.
     */
    private boolean multiChoice ;
    /**
     * A single instance for the activity's life. Load responses and collectData write fields into
     * it, and values not rewritten keep their earlier contents.
     */
    private ConsumeConfigBean configBean;
    private CommonPayUtil payUtil;
    /**
     * Free-cycle deduction from the card response. When positive it shows the free-cycle row and
     * becomes configBean's periodic cut.
     */
    private float freeCyclePrice = 0;
    /**
     * One entry per parsed card with its discount, cut and account id. collectData serialises it
     * only when the member card is checked.
     */
    private List<CardParam> cardsParam; // 用来保存多个会员卡的Param；
    /**
     * Discount amount of the last parsed card. The card row is shown only when it is positive.
     */
    private float discountPrice = 0;
    /**
     * True until the first onResume has run, so only later resumes suppress the dialog.
     */
    private boolean isFirst = true;


    @Override
    protected void initContentView() {
        // Views are bound before onResume's first loadData, and payUtil is told to report results
        // back to this activity.
        setContentView(R.layout.activity_push_order);
        findViews();
        configBean = new ConsumeConfigBean();
        if(null!=getIntent().getExtras()){
            order = (OrderBean) getIntent().getSerializableExtra("order");
        }
        payUtil = new CommonPayUtil(this);
        payUtil.setPayCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume after the first, showDialog is cleared so a check change caused by the
        // reload skips the discount warning.
        if(needRefresh){
            if(!isFirst){
                showDialog = false;
            }
            loadData();
        }
        if(isFirst){
            isFirst = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(null!=intent.getExtras()){
            // Takes the chosen card ids from the map JumpManager extracts from the new intent. It
            // then forces callbacktag 1 and reloads.
            cardsId = JumpManager.getInstance().getNewIntentData(intent).get("cardId").toString();
            callback = 1;
            loadData();
        }
    }

    private void findViews() {
        loading = new RequestLoadingWeb(getWindow());
        layoutOrderDetail = (RelativeLayout) findViewById(R.id.layout_order_detail);
        tvTypeName = (JZTextView) findViewById(R.id.tv_type_name);
        tvPayMoney = (JZTextView) findViewById(R.id.tv_pay_money);

        layoutDetail = (CustomLinearLayout) findViewById(R.id.layout_detail);

        layoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
        tvCouponName = (JZTextView) findViewById(R.id.tv_coupon_name);
        tvCouponMoney = (JZTextView) findViewById(R.id.tv_coupon_money);

        layoutCard = (RelativeLayout) findViewById(R.id.layout_card);
        tvCardName = (JZTextView) findViewById(R.id.tv_card_name);
        tvCardMoney = (JZTextView) findViewById(R.id.tv_card_money);

        //已支付金额
        layoutPayed = (RelativeLayout) findViewById(R.id.layout_payed);
        tvPayedName = (JZTextView) findViewById(R.id.tv_payed_name);
        tvPayedMoney = (JZTextView) findViewById(R.id.tv_payed_money);
        //底部支付
        layoutBottom = (CommonBottomLayout) findViewById(R.id.layout_bottom);
        //刷新
        btnRefresh = (JZButton) findViewById(R.id.btn_refresh);

        layoutPayMethod = (PayWidgetV34) findViewById(R.id.layout_pay_method);

        layoutFreeCycle = (RelativeLayout) findViewById(R.id.layout_free_cycle);
        tvFreeName = (JZTextView) findViewById(R.id.tv_free_cycle_name);
        tvFreeMoney = (JZTextView) findViewById(R.id.tv_free_cycle_money);

        // Refresh and the bottom bar both route into onClick below, keyed by view id.
        btnRefresh.setOnClickListener(this);
        layoutBottom.setListener(this);
        loading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only while the loading view reports status 2. Taps in other states
                // do nothing.
                if (loading.getStatus() == 2)
                    loadData();
            }
        });
        layoutPayMethod.setMemberClickListener(this);
        layoutPayMethod.setOnMemberCheckedListener(onCheckedListener);
        layoutPayMethod.setOnChangeListener(this);

    }

    @Override
    protected void creatLog() {

    }

    /**
     * Always shows the loading state and restarts the chain at getOrderDetail, never bindCard
     * alone.
     */
    private void loadData() {
        loading.statuesToInLoading();
        getOrderDetail();
    }

    /**
     *  绑定会员卡
     */
    private void bindCard(){
        // Optional ids and card list are added only when non-empty. An empty cardsId therefore
        // lets the server pick cards.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", UserUtils.getInstance().getUserid());
        params.put("channelid", "16");
        params.put("ordertype",""+2);
        if(!TextUtils.isEmpty(order.getOrderId()))
            params.put("orderid", order.getOrderId());
        if(!TextUtils.isEmpty(order.getBillId()))
            params.put("billid", order.getBillId());
        if(!TextUtils.isEmpty(cardsId))
            params.put("cardidlist",cardsId);
        if(callback>0){
            params.put("callbacktag",""+callback);
        }
        // No bean is passed, so the response body is parsed by hand from getsHttpResult.
        NetworkProxy.getInstance().getProxy(PushOrderActivity.this, params, "https://pay.example/api/guest/v34/bindcard", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean commonBean) {
                // Set before the result code is checked, so even a failed bind lets the next
                // resume reload.
                needRefresh =true;
                if (null != commonBean && commonBean.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(commonBean.getsHttpResult()).getJSONObject("data");
                        List<CardInfo> infos =  new ArrayList<CardInfo>();
                        cardsParam = new ArrayList<CardParam>();
                        float stillNeedPay = 0;
                        String hasFreeCycle = "";
                        // Clears card-derived fields before parsing so values from a previous card
                        // set never survive a reload.
                        reset();
                        if(object.has("result")) {
                            JSONArray result = object.getJSONArray("result");
                            //有绑卡Info
                            if (result.length() > 0) {
                                for (int i = 0; i < result.length(); i++) {
                                    // Skips entries that are empty once "{}" is removed, so empty
                                    // objects add no card.
                                    if (!TextUtils.isEmpty(result.getString(i).replace("{}", ""))) {
                                        CardInfo model = new CardInfo();
                                        model.parseJson(result.getString(i));
                                        // Overwritten per card, so the last valid card's
                                        // stillneedpay is the amount left for other methods.
                                        stillNeedPay = model.getStillneedpay();
                                        //折扣
                                        discount = model.getDiscount() == 0 ? 1 :
                                                (float) model.getDiscount() / 10f;
                                        useCoupon = (model.getCannotusetag() == 1 ? false : true);
                                        // Accumulated rather than assigned, so the member amount
                                        // covers all selected cards.
                                        discountPay += model.getNeedPay();
                                        discountPrice = model.getDiscountprice();
                                        CardParam param = new CardParam();
                                        param.setCardDiscount(discount);
                                        param.setDisCardCut(model.getNeedPay());
                                        param.setDisCardId(model.getAccountId());
                                        cardsParam.add(param);
                                        infos.add(model);
                                        vipcardparprice = model.getVipcardparprice() + "";
                                        couponparprice = model.getCouponparprice() + "";
                                        if(result.getJSONObject(i).has("canusecards")){
                                            multiChoice = result.getJSONObject(i).getInt("canusecards") == 1 ? true:false;
                                        }
                                        // Both free-cycle values are read only when freecycleprice
                                        // is present. Otherwise hasFreeCycle stays empty.
                                        if(result.getJSONObject(i).has("freecycleprice")){
                                            freeCyclePrice = (float)result.getJSONObject(i).getDouble("freecycleprice");
                                            hasFreeCycle = result.getJSONObject(i).getString("hasfreecycle");
                                        }
                                    }
                                }
                            }
                        }else{
                            // Without a result array there are no cards, so full price applies.
                            discount = 1;
                        }
                        layoutPayMethod.setCardInfo(infos);
                        layoutPayMethod.setStillNeedPay(stillNeedPay);
                        Type listType = new TypeToken<List<PayMethodBean>>() {}.getType();
                        Gson gson = new Gson();
                        // paymentinfo is required. A missing key throws and lands in the catch,
                        // which shows the error state.
                        List<PayMethodBean> payMethod = gson.fromJson(object.getString("paymentinfo"), listType);
                        layoutPayMethod.configView(payMethod);
                        if(freeCyclePrice>0){
                            layoutFreeCycle.setVisibility(View.VISIBLE);
                            tvFreeName.setText(hasFreeCycle);
                            tvFreeMoney.setText(String.format("-%.2f元", freeCyclePrice));
                            configBean.setPeriodicCut(freeCyclePrice);
                        }else{
                            layoutFreeCycle.setVisibility(View.GONE);
                            configBean.setPeriodicCut(0);
                        }

                        // With the card checked, the bottom bar shows what remains after cards and
                        // the card amount separately. Without it, the order's unpaid amount is
                        // shown.
                        if(layoutPayMethod.isMemberChecked()){
                            if(discountPrice>0){
                                layoutCard.setVisibility(View.VISIBLE);
                                // Appends discount times ten plus 折, e.g. 0.8 gives 8.0折. A
                                // discount of 1 shows only the prefix.
                                tvCardName.setText("会员卡折扣 "+(discount==1?"":(discount*10+"折")));
                                tvCardMoney.setText(String.format("-%.2f元", discountPrice));
                            }else{
                                layoutCard.setVisibility(View.GONE);
                            }
                            layoutBottom.setFinalPay(stillNeedPay);
                            layoutBottom.setMemberPay(discountPay);
                            layoutPayMethod.setMemberMoney(discountPay);
                        }else{
                            layoutBottom.setFinalPay(payOrderBean.getUnpay());
                        }
                        // Button state is recomputed after each bind because the checked method
                        // may have changed.
                        setPayBtnState();
                        loading.statuesToNormal();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.statuesToError();
                    }
                } else {
                    loading.statuesToError();
                }
            }
        });
    }

    /**
     * 刷新订单信息
     */
    private void getOrderDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only non-empty ids are sent.
        if(!TextUtils.isEmpty(order.getOrderId()))
            params.put("orderid", order.getOrderId());
        if(!TextUtils.isEmpty(order.getBillId()))
            params.put("billid", order.getBillId());
        // Passes a fresh PayOrderBean so the proxy can fill commonBean's bean, which is read back
        // below.
        NetworkProxy.getInstance().getProxy(PushOrderActivity.this, params, "api/guest/v34/topayorder",  new PayOrderBean(), new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean commonBean) {
                if (null != commonBean && commonBean.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(commonBean.getsHttpResult()).getJSONObject("data");
                        // serviceList and desc are required. A missing key throws into the catch.
                        JSONArray result = object.getJSONArray("serviceList");
                        tvTypeName.setText(object.getString("desc"));
                        payOrderBean = (PayOrderBean) commonBean.getBean();
                        Type listType = new TypeToken<List<ServiceDetailBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<ServiceDetailBean> mList = gson.fromJson(result.toString(),listType);
                        if(null!=mList&&!mList.isEmpty()){
                            layoutDetail.setVisibility(View.VISIBLE);
                            ServiceDetailAdapter adapter = new ServiceDetailAdapter(mList);
                            layoutDetail.setAdapter(adapter);
                        }else{
                            layoutDetail.setVisibility(View.GONE);
                        }
                        if(payOrderBean.getCoupon()>0){
                            layoutCoupon.setVisibility(View.VISIBLE);
                            tvCouponMoney.setText("-"+String.format("%.2f元",payOrderBean.getCoupon()));
                            // The coupon label text is replaced only when a discount is positive.
                            if(payOrderBean.getDiscount()>0){
                                tvCouponName.setText("代金券 "+payOrderBean.getDiscount()+"折");
                            }
                            // Only a positive coupon is written to configBean here.
                            configBean.setPayCoupon(payOrderBean.getCoupon());
                            couponPay = payOrderBean.getCoupon();
                        }else{
                            couponPay = 0;
                            layoutCoupon.setVisibility(View.GONE);
                        }
                        if(payOrderBean.getPrepaid()>0){
                            layoutPayed.setVisibility(View.VISIBLE);
                            tvPayedName.setText("已付金额");
                            tvPayedMoney.setText(String.format("%.2f元", payOrderBean.getPrepaid()));
                        }else{
                            layoutPayed.setVisibility(View.GONE);
                        }
                        // The widget gets the total and coupon so it can show its own amounts.
                        layoutPayMethod.setPayMoney(payOrderBean.getTotal());
                        layoutPayMethod.setCouponMoney(payOrderBean.getCoupon());
                        tvPayMoney.setText(String.format("%.2f元", payOrderBean.getTotal()));

                        configBean.setOrderId(payOrderBean.getOrderId());
                        configBean.setBillId(payOrderBean.getBillId()+"");
                        configBean.setOrderCreateTime(payOrderBean.getCreateTime());
                        configBean.setPayFor(1);
                        configBean.setPayAllMoney(payOrderBean.getTotal());
                        configBean.setLastUpdateTime(payOrderBean.getUpdateTime());
                        // Card binding runs only after order data is stored, so bindCard can rely
                        // on payOrderBean being set.
                        bindCard();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.statuesToError();
                    }
                } else {
                    loading.statuesToError();
                }
            }
        });

    }

    /**
     * 监听会员卡变化
     */
    CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking is accepted outright when the coupon can be combined or there is no coupon.
            // Otherwise a choice dialog is shown.
            if(isChecked){
                if (useCoupon || couponPay <= 0) {
                    // A stillNeedPay of zero means the cards cover everything, so other selected
                    // methods are cleared.
                    if(layoutPayMethod.getStillNeedPay()==0){
                        /**
                         * 不需要重新支付，直接勾上会员卡支付
                         */
                        layoutPayMethod.clearOtherChecked();
                    }
                    layoutBottom.setFinalPay(layoutPayMethod.getStillNeedPay());
                    layoutBottom.setMemberPay(discountPay);
                    layoutPayMethod.showCardsLayout(true);
                    if(discountPrice>0){
                        layoutCard.setVisibility(View.VISIBLE);
                    }
                    if(freeCyclePrice>0){
                        layoutFreeCycle.setVisibility(View.VISIBLE);
                    }
                }else{
                    DialogUtil.getInstance().setContext(PushOrderActivity.this);
                    String msg = "所选代金券不可与会员卡同时使用，使用会员卡将不享受代金券优惠。\n 代金券省: "+couponparprice+"元 会员卡最多省: "+vipcardparprice;
                    // "不用会员卡" clears showDialog before unchecking, so the uncheck branch skips the
                    // discount warning. "使用会员卡" unbinds the coupon and reloads.
                    DialogUtil.getInstance().createAlertDiaog("",msg, 0, "不用会员卡",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                    showDialog = false;
                                    layoutPayMethod.setMemberCheck(false);
                                }
                            }, "使用会员卡", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                    unBindCoupon();
                                }
                            }).setCancelable(false);
                }
                // Runs in both branches, including while the dialog is still open.
                layoutPayMethod.showCashMethod(true);
            }else{
                // The warning appears only for a real discount (below 1) and when not suppressed.
                // Otherwise the card is dropped silently.
                if(showDialog && discount<1){
                    DialogUtil.getInstance().setContext(PushOrderActivity.this);
                    DialogUtil.getInstance().createAlertDiaog("不使用会员卡,将不能享受折扣,确定更换支付方式?", "不换了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissAlertDialog();
                            // Re-checking fires this listener again, which re-runs the checked
                            // branch.
                            layoutPayMethod.setMemberCheck(true);
                            if(layoutPayMethod.getStillNeedPay()==0){
                                /**
                                 * 不需要重新支付，直接勾上会员卡支付
                                 */
                                layoutPayMethod.clearOtherChecked();
                            }
                            //支付方式不变
                        }
                    }, "更换", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layoutPayMethod.showCardsLayout(false);
                            // Without a card the payable amount is total minus coupon, e.g. 100
                            // minus 10 gives 90.
                            layoutBottom.setFinalPay(payOrderBean.getTotal() - couponPay);
                            layoutBottom.setMemberPay(0);
                            DialogUtil.getInstance().dismissAlertDialog();
                            layoutCard.setVisibility(View.GONE);
                            layoutPayMethod.showCashMethod(false);
                            layoutFreeCycle.setVisibility(View.GONE);
                            setPayBtnState();
                        }
                    }).setCancelable(false);
                }else{
                    layoutPayMethod.showCashMethod(false);
                    layoutFreeCycle.setVisibility(View.GONE);
                    layoutBottom.setFinalPay(payOrderBean.getTotal() - couponPay);
                    layoutBottom.setMemberPay(0);
                    layoutCard.setVisibility(View.GONE);
                    layoutPayMethod.showCardsLayout(false);
                }
            }
            // Runs right after a dialog is shown, before the user answers. Changes made from
            // dialog buttons therefore see showDialog as true unless a button cleared it.
            showDialog = true;
            setPayBtnState();
        }
    };

    private void reset() {
        // Clears card-derived values before bindCard parses a new response. useCoupon becomes
        // false, so it stays false when no card is returned.
        discountPay = 0;
        freeCyclePrice = 0;
        multiChoice = false;
        discountPrice = 0;
        vipcardparprice = "";
        couponparprice = "";
        useCoupon = false;
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("支付订单");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_refresh:
                loadData();
                break;
            case R.id.btn_pay:
                // Cleared so that returning from the payment flow does not reload until
                // payCallback sets it again.
                needRefresh = false;
                collectData(); //收集数据
                try {
                    // Exceptions from starting payment are only printed, so the screen stays as
                    // is.
                    payUtil.payMethod();//调起支付方式
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_user_info:
                // Without a card, the tap opens the card-purchase catalogue. With one, it toggles
                // the member check, which fires onCheckedListener.
                if(!layoutPayMethod.hasCard){
                    needRefresh = false;
                    Map<String,Object> _nativeData = new HashMap<String, Object>();
                    _nativeData.put("isUsed",true);
                    _nativeData.put("from","push");
                    PageJumpClass.getInstance().jumpPageBuyCardCatalog(this, UserUtils.getInstance().getUserPhone(), UserUtils.getInstance().getCurrentCityID(),_nativeData);
                }else{
                    layoutPayMethod.setMemberCheck(layoutPayMethod.isMemberChecked()?false:true);
                }
        }
    }

    /**
     * 收集需要的数据，配置文件
     */
    private void collectData(){
        // Fills configBean for the chosen combination. No method and no card only shows an alert.
        PayMethodBean method = layoutPayMethod.getCheckedMethod();
        if(method == null && !layoutPayMethod.isMemberChecked()){
            MyHelp.ShowAlertMsg(PushOrderActivity.this, "请选中支付方式");
        }else{
            // Card-only payment: the card and coupon amounts go into configBean with channel and
            // type 1.
            if(method == null && layoutPayMethod.isMemberChecked()){
                configBean.setStartPayUrl("https://pay.example/api/guest/pay/v34/cardpay");
                configBean.setPayMembers(discountPay);
                configBean.setPayCoupon(couponPay);
                configBean.setPayChannel(1);
                configBean.setPayType(1);
            }else if(method.getPayType()==2){
                //微信
                configBean.setStartPayUrl("https://pay.example/api/guest/pay/v34/wxpay4orderpay");
                if(layoutPayMethod.isMemberChecked()){
                    configBean.setPayWx(layoutPayMethod.getStillNeedPay());
                    configBean.setPayMembers(discountPay);
                }else{
                    configBean.setPayWx(payOrderBean.getUnpay());
                    configBean.setPayMembers(0);
                }
                configBean.setPayChannel(2);
                configBean.setPayType(layoutPayMethod.isMemberChecked()?5:2);
            }else if(method.getPayType()==1){
                //支付宝
                configBean.setStartPayUrl("https://pay.example/api/guest/pay/v34/alipay4orderpay");
                if(layoutPayMethod.isMemberChecked()){
                    configBean.setPayAli(layoutPayMethod.getStillNeedPay());
                    configBean.setPayMembers(discountPay);
                }else{
                    configBean.setPayAli(payOrderBean.getUnpay());
                    configBean.setPayMembers(0);
                }
                configBean.setPayChannel(3);
                configBean.setPayType(layoutPayMethod.isMemberChecked()?6:3);
            }else if(method.getPayType()==4){
                //现金 - 会员卡
                configBean.setStartPayUrl("https://pay.example/api/guest/pay/v34/cardpay");
                if(layoutPayMethod.isMemberChecked()){
                    configBean.setPayCash(layoutPayMethod.getStillNeedPay());
                    configBean.setPayMembers(discountPay);
                }
                configBean.setPayChannel(7);
                configBean.setPayType(7);
            }
            // The card list goes to the server as a JSON array of CardParam. Without a card an
            // empty string is sent.
            if(layoutPayMethod.isMemberChecked()){
                Gson gson = new Gson();
                JsonElement element = gson.toJsonTree(cardsParam, new TypeToken<List<CardParam>>() {}.getType());
                configBean.setCardsInfo(element.getAsJsonArray().toString());
            }else{
                configBean.setCardsInfo("");
            }
            payUtil.setPayConfig(configBean);
        }
    }

    /**
     * 选择会员卡
     */
    @Override
    public void onCardClick(List<CardInfo> cardInfos, CardInfo card) {
        // Builds parameters for the card picker. The order type is added only when positive, and
        // the current cards are pre-selected by account id.
        MemberCardManager mamger = new MemberCardManager(PushOrderActivity.this);
        Map<Object, Object> params = new HashMap<>();
        if (order.getiOrderType() > 0) {
            params.put("type", order.getiOrderType());
        }
        params.put("ORDER_ID", payOrderBean.getOrderId());
        params.put("ORDER_TYPE", 2);
        params.put("CURR_USE_MONEY", payOrderBean.getTotal());
        List<Long> ids = new ArrayList<>();
        for(CardInfo c : cardInfos){
            ids.add(Long.valueOf(c.getAccountId()));
        }
        params.put("SELECT_CARD_IDS", ids);
        params.put("SELECT_MODE", multiChoice ? 1 : 0);
        params.put("use_flag", true);
        params.put("from","push");
        mamger.setBussinessParams(params);
        mamger.startSelectMemberCard();
        // Cleared so the return from the picker does not trigger a reload from onResume.
        needRefresh = false;
        mamger.setLoadCardCallBack(new MemberCardManager.LoadCardCallBack() {
            @Override
            public void OnLoadFinish(int errorCode, Object obj) {

            }

            @Override
            public void OnSelectFinish(Object obj) {
                // Joins ids with a trailing comma, e.g. 11 and 12 give "11,12,". A null selection
                // gives "", so bindCard then omits cardidlist.
                String id = "";
                if(obj!=null) {
                    List<MemberCardBean> list = (List<MemberCardBean>) obj;
                    for (MemberCardBean card : list) {
                        id += card.getAccountId() + ",";
                    }
                }
                cardsId = id;
                callback = 1;
                // Reloads from the order step directly, without switching the loading view to its
                // loading state first.
                getOrderDetail();
                needRefresh = false;
            }
        });
    }

    @Override
    public void otherMethodClicked(int id) {
        // When cards already cover everything, picking another method drops the card from the
        // bottom bar and charges the unpaid amount. Otherwise the amount depends on whether the
        // card stays checked.
        if(layoutPayMethod.getStillNeedPay()==0){
            layoutBottom.setFinalPay(payOrderBean.getUnpay());
            layoutBottom.setMemberPay(0);
            layoutCard.setVisibility(View.GONE);
        }else if(layoutPayMethod.isMemberChecked()){
            layoutBottom.setFinalPay(layoutPayMethod.getStillNeedPay());
        }else{
            layoutBottom.setFinalPay(payOrderBean.getUnpay());
        }
        layoutBottom.load();
    }

    private void unBindCoupon() {
        // A discountid of "0" is sent to remove the order's coupon so the card can apply.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderid", order.getOrderId());
        params.put("discountid", "0");
        NetworkProxy.getInstance().getProxy(PushOrderActivity.this, params, "api/guest/changeDiscount", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean commonBean) {
                if (null != commonBean && commonBean.getCode() == 0) {
                    MyHelp.showcustomAlert(
                            PushOrderActivity.this, "解绑优惠券成功");
                    // On success the page reloads from the order step. On failure the member check
                    // is restored.
                    loading.statuesToInLoading();
                    getOrderDetail();
                } else{
                    MyHelp.showcustomAlert(
                            PushOrderActivity.this,"切换支付方式失败");
                    layoutPayMethod.setMemberCheck(true);
                }
            }
        });
    }

    /**
     * 无论支付或取消 支付成功才算支付完成 页面刷新
     */
    @Override
    public void payCallback(PayResultBean bean) {
        // Set so the next resume reloads with the order's new state.
        needRefresh = true;
        Intent i = new Intent(this, PayResultActivity.class);
        i.putExtra("finalPay", bean.getFinalPay());
        i.putExtra("from", "orderDetail");
        i.putExtra("msg", bean.getResultMsg());
        // Maps the pay type to a result-page label. Types 1 and 7 are member payments, and other
        // types add no label.
        switch (bean.getPayType()){
            case 1:
            case 7:
                i.putExtra("pay_what", "member");
                break;
            case 3:
                i.putExtra("pay_what", "alipay");
                break;
            case 2:
                i.putExtra("pay_what", "wx");
                break;
        }
        // The order carries the id from the last load into the result page.
        order.setOrderId(payOrderBean.getOrderId());
        i.putExtra("order", order);
        // Result types 2, 5 and 6 return before the result page opens: 2 only shows a cancel
        // toast, and 5 and 6 show a dialog. Success also detaches payUtil's callback.
        switch (bean.getResultType()){
            case 0:
                i.putExtra("result", "false");
                break;
            case 1:
                i.putExtra("result", "success");
                payUtil.removeCallback();
                break;
            case 2:
                MyHelp.ShowAlertMsg(this, "取消支付");
                return;
            case 3:
                i.putExtra("result", "short");
                break;
            case 4:
                i.putExtra("result", "none");
                break;
            case 5:
            case 6:
                payAlert(bean.getResultMsg(), bean.getResultType());
                return;
        }
        startActivity(i);
    }

    private void payAlert(String msg, final int type) {
        DialogUtil.getInstance().setContext(this);
        // Type 6 returns to OrderDetailActivity; other types reload this page. CLEAR_TOP with
        // SINGLE_TOP closes activities above an existing order detail instance and reuses it.
        DialogUtil.getInstance().createAlertDiaog("温馨提示", msg, 0, type == 6 ? "我知道了" : "刷新账单",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        if(type == 6){
                            Intent i = new Intent();
                            i.setClass(PushOrderActivity.this, OrderDetailActivity.class);
                            i.putExtra("order",order);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                        }else{
                            loadData();
                        }
                    }
                }).setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // Clears payUtil's callback, when one is set, before the activity closes.
        if(payUtil.getmCallback()!=null){
            payUtil.removeCallback();
        }
        super.onBackPressed();
    }

    private void setPayBtnState(){
        // Pay is enabled once a card or another method is selected, and disabled when neither is.
        if(!layoutPayMethod.isMemberChecked() && layoutPayMethod.getCheckedMethod() == null){
            layoutBottom.setBtnEnabled(false);
        }else{
            layoutBottom.setBtnEnabled(true);
        }
    }
}
