/*
 * Shows the outcome of a card payment that neither succeeded nor was cancelled. It reads
 * result_type, pay_type, m_orderid and show_button from the launching intent. Result 0 is shown as
 * a failed payment whose button closes the screen, and any other value is shown as an unknown
 * result. When the result is 4, the button queries the payment status by order id and, on a code-0
 * reply, opens the card web page with the returned accountId and closes itself.
 */
package com.fennenex.dudu.activity;

import android.view.View;
import android.widget.ImageView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.JZButton;
import com.fennenex.dudu.views.JZTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Title: PurchaseCardResultActivity
 */

public class PurchaseCardResultActivity extends BaseActivity {
    private ImageView requesterrorImg;
    private JZTextView txtPayResult,txtResultDetail;
    private JZButton btConnectRefresh;
    /**
     * result defaults to -1 when the extra is missing. That shows the unknown-result text, but the
     * button then does nothing, because only 0 and 4 are handled.
     */
    private int result,payType;
    private String mOrderId;
    private boolean showButton;
    
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_purchase_card_result);
    
        initView();
    }
    @Override
    protected void creatLog() {
    
    }
    @Override
    protected void initTitle() {
        mTitleTextView.setText("购买结果");
    }
  
    
    private void initView() {
        findViews();
        result = getIntent().getIntExtra("result_type", -1);
        payType = getIntent().getIntExtra("pay_type", 0);
        mOrderId = getIntent().getStringExtra("m_orderid");
        showButton = getIntent().getBooleanExtra("show_button", false);
        if(result ==0x00){ //支付失败时直接finish掉当前界面
            // Pay type 3 is named Alipay, and any other value is named WeChat.
            String payType_str = payType==3?"支付宝":"微信";
            txtPayResult.setText("对不起, 支付失败");
            txtResultDetail.setText("由于您的"+payType_str+"支付失败, 此次购买未能成功, 建议您选择其他方式支付.");
            btConnectRefresh.setText("重新去支付");
        }else{// 刷新等待 result == 0x04
            txtPayResult.setText("未获取支付结果");
            txtResultDetail.setText("您可以选择刷新结果, 或联系客服查询结果");
            btConnectRefresh.setText("刷新支付结果");
        }
     
    }
    
    private void findViews() {
        requesterrorImg = (ImageView) findViewById(R.id.requesterror_img);
        txtPayResult = (JZTextView) findViewById(R.id.txt_pay_result);
        txtResultDetail = (JZTextView) findViewById(R.id.txt_result_detail);
        btConnectRefresh = (JZButton) findViewById(R.id.bt_connect_refresh);
        btConnectRefresh.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_connect_refresh:
                // Result values other than 0 and 4 ignore taps on the button.
                switch (result){
                    case 0:
                        finish();
                        break;
                    case 4: //等待刷新时调起查询接口获取支付结果
                        getPayState();
                        break;
                }
                break;
        }
    }
    
    private void getPayState() {
        // The wait dialog comes from the shared DialogUtil instance. onSuccess dismisses it first,
        // whatever the reply.
        DialogUtil.getInstance().setContext(PurchaseCardResultActivity.this);
        DialogUtil.getInstance()
                .createLoginWaitting("正在查询支付结果");
    
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("morderid", mOrderId);
        NetworkProxy.getInstance().getProxy(PurchaseCardResultActivity.this,hashMap,"https://api.example/api/guest/pay/v34/getpaystatus",null,new OnSuccessListener() {
        
            @Override
            public void onSuccess(CommonBean result) {
                DialogUtil.getInstance().dismissAlertDialog();
                // A null reply or a non-zero code leaves this screen open, so the user can tap
                // refresh again.
                if ((result != null) && (result.getCode() == 0)) {
                    String accountId = "";
                    try {
                        JSONObject obj = new JSONObject(result.getsHttpResult());
                        accountId = obj.getJSONObject("data").getString("accountId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<NameValuePair> lst = new ArrayList<NameValuePair>();
                    lst.add(new BasicNameValuePair("phone",UserUtils.getInstance().getUserPhone()));
                    lst.add(new BasicNameValuePair("accountId",accountId));
                    lst.add(new BasicNameValuePair("buyType","buy"));
                    // showButton is the flag passed in the intent, sent as "true" or "false".
                    lst.add(new BasicNameValuePair("showButton",showButton+""));
                    String urlTemp = MyHelp.getNativeUrl(PurchaseCardResultActivity.this,"exchangeDisCard");
                    urlTemp = UrlUtils.formatURL(urlTemp,lst);
                    PageJumpClass.getInstance().jumpPagetoWebActivity(PurchaseCardResultActivity.this,"购买结果",urlTemp);
                    // This screen closes after opening the web page, so back skips it.
                    PurchaseCardResultActivity.this.finish();
                }

            }
        });
    }
    
}
