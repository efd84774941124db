/*
 * Screen for buying a membership card. It fetches the card for the batch id it was given, shows
 * the account, price, usable amount, name and any discount list, and fills a RechargeConfigBean
 * that CommonPayUtil uses to start a WeChat or Alipay payment. The pay-button path uses info and
 * rechargeConfig, and only loadData's success callback assigns them. Payment outcomes come back
 * through payCallback: success opens a web page built from the returned accountId, cancel shows a
 * message, and any other result goes to PurchaseCardResultActivity. The isUsed flag from the
 * native jump data goes into the config and on to both follow-up screens.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.CommonAdapter;
import com.fennenex.dudu.adapter.CommonViewHolder;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CardDetail;
import com.fennenex.dudu.bean.CardInfo;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.PayResultBean;
import com.fennenex.dudu.bean.RechargeConfigBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.toolbox.NetworkUtils;
import com.fennenex.dudu.utils.CommonPayUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.ExpandableHeightGridView;
import com.fennenex.dudu.views.JZButton;
import com.fennenex.dudu.views.JZEditText;
import com.fennenex.dudu.views.JZRadioButton;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Title: PurchaseCardActivity
 * @Package com.fennenex.dudu.activity
 * @Description: 购买会员卡页
 */

public class PurchaseCardActivity extends BaseActivity implements CommonPayUtil.PayResultCallback {
    private CheckBox ckAgreement;
    private JZTextView tvAgreement;
    private JZTextView tvAgreement1;
    private ExpandableHeightGridView giftDetail;
    private JZButton btnToPay;
    private JZTextView tvPhone,tvRemain,tvPay,tvCardName,txtWx,txtSmall,txtAli,txtSmall1,tvSpecialLabel;
    private LinearLayout layoutPayMethod;
    private JZRadioButton checkWx,checkAli;
    private JZEditText txtMobile;
    private View lineSpecial;
    private RelativeLayout layoutWx,layoutAli;
    /**
     * paySucess is set only in payCallback, and onBackPressed shows the leave-confirmation dialog
     * only while it is false. isUsed comes from the native jump data and is copied into each new
     * rechargeConfig.
     */
    private boolean paySucess,isUsed;
    private CommonPayUtil payUtil;
    /**
     * Card details parsed from the purchasecard response. Null until loadData succeeds.
     */
    private CardInfo info;
    /**
     * Created anew on each successful load and filled with card fields there. The pay click adds
     * the phone and pay method, then hands it to payUtil.
     */
    private RechargeConfigBean rechargeConfig;
    /**
     * Full-window loading overlay. Status 2 is the state the retry listener treats as a failed
     * load.
     */
    private RequestLoadingWeb loading;
    @Override
    protected void creatLog() {

    }
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_purchase_card);
        // isUsed is read only when native data exists, otherwise it stays false. parseBoolean
        // gives true only for the text "true", ignoring case, so any other value gives false.
        if(JumpManager.getInstance().getNativeData(PurchaseCardActivity.this)!=null)
            isUsed = Boolean.parseBoolean(JumpManager.getInstance().getNativeData(PurchaseCardActivity.this).get("isUsed").toString());
        // findViews must run before init, because init switches the overlay and loadData's
        // callback writes to views that are assigned there.
        findViews();
        init();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("立即购买");
    }
    private void init(){
        // payUtil is created and its callback registered on every init call, including each retry
        // from the error overlay.
        payUtil = new CommonPayUtil(this);
        payUtil.setPayCallback(this);
        //获取传过来的ID，此处先loadData
        loadData(intentParam.get("batchId").toString());
        // The overlay goes to loading once the request has been issued. loadData's callback later
        // sets it to normal or error.
        loading.statuesToInLoading();
    }
  
    private void findViews(){
        ckAgreement = (CheckBox) findViewById(R.id.ck_agreement);
        tvAgreement = (JZTextView) findViewById(R.id.tv_agreement);
        tvAgreement1 = (JZTextView) findViewById(R.id.tv_agreement_1);
        btnToPay = (JZButton) findViewById(R.id.btn_to_pay);
        tvPhone = (JZTextView) findViewById(R.id.tv_phone);
        tvRemain = (JZTextView) findViewById(R.id.tv_remain);
        tvPay = (JZTextView) findViewById(R.id.tv_pay);
        tvCardName = (JZTextView) findViewById(R.id.tv_card_name);
        giftDetail = (ExpandableHeightGridView) findViewById(R.id.gift_detail);
        layoutPayMethod = (LinearLayout) findViewById(R.id.layout_pay_method);
        layoutWx = (RelativeLayout) findViewById(R.id.layout_wx);
        txtWx = (JZTextView) findViewById(R.id.txt_wx);
        txtSmall = (JZTextView) findViewById(R.id.txt_small);
        checkWx = (JZRadioButton) findViewById(R.id.check_wx);
        layoutAli = (RelativeLayout) findViewById(R.id.layout_ali);
        txtAli = (JZTextView) findViewById(R.id.txt_ali);
        txtSmall1 = (JZTextView) findViewById(R.id.txt_small1);
        checkAli = (JZRadioButton) findViewById(R.id.check_ali);
        txtMobile = (JZEditText) findViewById(R.id.txt_mobile);
        lineSpecial = findViewById(R.id.line_special);
        tvSpecialLabel = (JZTextView) findViewById(R.id.tv_special_label);
        // Every click is routed to this activity's onClick and dispatched there by view id.
        btnToPay.setOnClickListener(this);
        checkWx.setOnClickListener(this);
        checkAli.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvAgreement1.setOnClickListener(this);
        layoutWx.setOnClickListener(this);
        layoutAli.setOnClickListener(this);
        //由于二选一是由CheckBox完成的，而主要的点击事件由所在布局完成
        checkAli.setOnCheckedChangeListener(onCheck);
        checkWx.setOnCheckedChangeListener(onCheck);

        // The overlay wraps the activity window, so it covers the whole screen while loading or
        // after a failure.
        loading = new RequestLoadingWeb(getWindow());
        loading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载失败后重新加载
                if(loading.getStatus() == 2){
                    // Retry runs init again only when the overlay is in status 2. That recreates
                    // payUtil and fetches the card again.
                    init();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping a whole payment row checks its radio button, and onCheck then unchecks the other
        // one.
        switch (v.getId()){
            case R.id.layout_wx:
                checkWx.setChecked(true);
                break;
            case R.id.layout_ali:
                checkAli.setChecked(true);
                break;
            case R.id.btn_to_pay:
                // A network state of 0 is treated as no connection, and the purchase stops with an
                // alert.
                if (NetworkUtils.getNetworkState(PurchaseCardActivity.this) == 0) {
                    MyHelp.ShowAlertMsg(PurchaseCardActivity.this, "当前网络未连接，请检查后再试");
                    return;
                }
                // The agreement must be ticked before the phone check or any payment setup runs.
                if(!ckAgreement.isChecked()){
                    MyHelp.ShowAlertMsg(PurchaseCardActivity.this, "请选中《示例会员协议》");
                    return;
                }else{
                    // The mobile field is optional. Empty leaves the config's phone as it was; a
                    // non-empty value must pass checkPhone, or payment is aborted with an alert.
                    if(!StringUtils.isEmpty(txtMobile.getText().toString())){
                        if(!MyHelp.checkPhone(txtMobile.getText().toString())){
                            MyHelp.showcustomAlert(this,getResources().getString(R.string.checkphone));
                            return;
                        }else{
                            rechargeConfig.setPhone(txtMobile.getText().toString());
                        }
                    }
                }
                // WeChat uses type and channel 2 and Alipay uses 3. The sell price goes into payWx
                // or payAli. If neither button is checked, the Alipay branch is taken.
                if(checkWx.isChecked()){//为微信支付，其他信息在CommonPayUtil中已加入
                    rechargeConfig.setPayWx(info.getSellPrice());
                    rechargeConfig.setPayType(2);
                    rechargeConfig.setPayChannel(2);
                    rechargeConfig.setStartPayUrl("https://api.example/api/guest/pay/v34/wxpay4buycard");
                }else{//支付宝支付
                    rechargeConfig.setPayAli(info.getSellPrice());
                    rechargeConfig.setPayType(3);
                    rechargeConfig.setPayChannel(3);
                    rechargeConfig.setStartPayUrl("https://api.example/api/guest/pay/v34/alipay4buycard");
                }
                // An exception from payMethod is only printed, so a payment that fails to start
                // leaves the screen as it was with no message.
                payUtil.setPayConfig(rechargeConfig);
                try {
                    payUtil.payMethod();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_agreement_1:
            case R.id.tv_agreement:
                // Tapping either agreement text also ticks the checkbox before opening the
                // protocol page.
                ckAgreement.setChecked(true);
                MyHelp.showNativeUrl(PurchaseCardActivity.this, "会员协议", "protocol");
                break;
        }
    }
    /*
       CheckBox的监听事件，用于确定状态
       只在选中时对互斥CheckBox做处理
     */
    CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.check_wx:
                    if(isChecked)
                        checkAli.setChecked(false);
                    break;
                case R.id.check_ali:
                    if(isChecked)
                        checkWx.setChecked(false);
                    break;
            }
        }
    };
    /**
     *
     * @param batchId 传递之前界面传递过来的id 是个卡的编号
     */
    private void loadData(final String batchId) {
        // Request parameters are the batch id and the logged-in user's phone.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("batchid", batchId);
        hashMap.put("userphone", UserUtils.getInstance().getUserPhone());
        NetworkProxy.getInstance().getProxy(this,hashMap, "api/guest/v34/purchasecard", null, new OnSuccessListener() {

            @Override
            public void onSuccess(CommonBean bean) {
                // Only a non-null bean with code 0 counts as success. Any other reply, or any
                // exception while parsing, switches the overlay to error.
                if (bean != null && bean.getCode() == 0) {
                    try {
                        // A new config per load means a retry starts from a blank bean instead of
                        // leftover values.
                        rechargeConfig = new RechargeConfigBean();
                        rechargeConfig.setIsUsed(isUsed);
                        JSONObject json = new JSONObject(bean.getsHttpResult());
                        String strData = json.getJSONObject("data").getJSONObject("cardinfo").toString();
                        info = new Gson().fromJson(strData, CardInfo.class);
                        tvPhone.setText(formatString("购买账户", UserUtils.getInstance().getUserPhone()));
                        // parPrice and sellPrice are parsed as floats and shown with two decimals;
                        // for example, "100" is shown as "100.00元". A non-numeric value throws,
                        // and the catch shows the error overlay.
                        String sRemain = String.format("%.2f",Float.valueOf(info.getParPrice()));
                        String sPay = String.format("%.2f",Float.valueOf(info.getSellPrice()));
                        tvPay.setText(formatString("购买金额", sPay+"元"));
                        tvCardName.setText(formatString("会员卡名称", info.getCardName()));
                        tvRemain.setText(formatString("可用金额", sRemain+"元"));
                        Type listType = new TypeToken<List<CardDetail>>(){}.getType();
                        // The discounts value is parsed by Gson into a CardDetail list. A null or
                        // empty list hides the grid, its divider and its label.
                        strData = json.getJSONObject("data").getString("discounts");
                        Gson g = new Gson();
                        List<CardDetail> lt = g.fromJson(strData,listType);
                        if(lt==null || lt.isEmpty()){
                            giftDetail.setVisibility(View.GONE);
                            lineSpecial.setVisibility(View.GONE);
                            tvSpecialLabel.setVisibility(View.GONE);
                        }else{
                            lineSpecial.setVisibility(View.VISIBLE);
                            tvSpecialLabel.setVisibility(View.VISIBLE);
                            giftDetail.setVisibility(View.VISIBLE);
                            // Each grid row shows one discount's type name and discount text.
                            CommonAdapter<CardDetail> adapter  = new CommonAdapter<CardDetail>(PurchaseCardActivity.this,lt,R.layout.item_card_detail) {
                                @Override
                                public void convert(CommonViewHolder holder, CardDetail item, int position) {
                                    holder.setText(R.id.tv_name, item.getTypeName());
                                    holder.setText(R.id.tv_discount, item.getDiscount());
                                }
                            };
                            giftDetail.setAdapter(adapter);
                        }
                        rechargeConfig.setPayFor(2);//明确购买会员卡
                        // The card fields are copied into the config only after all views are
                        // filled. The overlay turns normal as the last step, so an earlier parse
                        // failure never reveals the form.
                        rechargeConfig.setBatchId(info.getBatchId());
                        rechargeConfig.setPayAllMoney(info.getSellPrice());
                        rechargeConfig.setExchangeEffectDate(info.getExchangeEffectDate());
                        rechargeConfig.setExchangeDisableDate(info.getExchangeDisableDate());
                        loading.statuesToNormal();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        loading.statuesToError();
                    }
                } else {
                    loading.statuesToError();
                }
            }
        });
    }
    /**
     * Fills the purchase_info string resource with a label and a value, then renders it as HTML so
     * any markup in the resource styles the text.
     */
    private Spanned formatString(String flag,String content){
        return Html.fromHtml(String.format(getString(R.string.purchase_info), flag,content));
    }
    @Override
    public void payCallback(PayResultBean result) {
        // Reset on every callback, so a later non-success result clears an earlier true.
        paySucess = false;
        // 1: 成功, 2: 取消, 其他状态交给结果页处理
        if(result.getResultType()== 1){
            paySucess = true;
            String accountId = "";
            try {
                // If the result JSON has no data.accountId, accountId stays empty and the web page
                // is still opened.
                JSONObject obj = new JSONObject(result.getPayResult());
                accountId = obj.getJSONObject("data").getString("accountId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<NameValuePair> lst = new ArrayList<NameValuePair>();
            lst.add(new BasicNameValuePair("phone",UserUtils.getInstance().getUserPhone()));
            lst.add(new BasicNameValuePair("accountId",accountId));
            lst.add(new BasicNameValuePair("buyType","buy"));
            // showButton carries the isUsed flag as the text "true" or "false".
            lst.add(new BasicNameValuePair("showButton",rechargeConfig.isUsed()+""));
            String urlTemp = MyHelp.getNativeUrl(this,"exchangeDisCard");
            urlTemp = UrlUtils.formatURL(urlTemp,lst);
            System.out.println("购卡成功 -> url" + urlTemp);
            // The native jump data is passed on, and finish removes this screen so back does not
            // return to it.
            PageJumpClass.getInstance().jumpPagetoWebActivityByNativeData(this,"",urlTemp,JumpManager.getInstance().getNativeData(PurchaseCardActivity.this));
            finish();
        }else if(result.getResultType() == 2){
            MyHelp.ShowAlertMsg(PurchaseCardActivity.this,"支付取消");
        }else{
            // 跳转到购买结果页
            Intent i = new Intent(this, PurchaseCardResultActivity.class);
            i.putExtra("result_type", result.getResultType());
            i.putExtra("pay_type", result.getPayType());
            i.putExtra("m_orderid", payUtil.getPayConfig().getOutTradeNo());
            i.putExtra("account_id", info.getAccountId()+"");
            i.putExtra("show_button", rechargeConfig.isUsed());
            startActivity(i);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the payment callback registered in init.
        payUtil.removeCallback();
    }
   @Override
   public void onBackPressed() {
       // DialogUtil is a shared instance, so its context is set to this activity first. OK
       // dismisses the dialog and calls the superclass back handling to leave; cancel only
       // dismisses it.
       if(!paySucess){//提示
           DialogUtil.getInstance().setContext(this);
           DialogUtil.getInstance().createAlertDiaog("购买尚未完成,确定要离开吗?",getString(R.string.quit_dialog_ok),new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                   DialogUtil.getInstance().dismissAlertDialog();
                   PurchaseCardActivity.super.onBackPressed();
               }
           },getString(R.string.quit_dialog_cancel),new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                   DialogUtil.getInstance().dismissAlertDialog();
               }
           });
       }
   }
}
