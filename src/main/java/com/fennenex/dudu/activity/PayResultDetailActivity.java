/*
 * Shows a payment breakdown built from the JSON in the intent's "result" extra. Each amount is
 * parsed as a float and shown with two decimals and the 元 suffix. Each row is a label and value
 * pair followed by a 1-pixel divider in layoutDetail. The coupon row and each payment method
 * appear only when their value is above zero, and all methods share one row.
 */
package com.fennenex.dudu.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.log.RalsarioLog;

import org.json.JSONObject;

public class PayResultDetailActivity extends BaseActivity {
	private String TAG = "PayResultDetailActivity";
	private float totalMoney;
	private float totalFee;
	private float balancePay;
	private float coupon;
	private float wxPay;
	private float alipay;
	private float cash;
	private LinearLayout layoutDetail;
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_pay_result_detail);
		layoutDetail=(LinearLayout) findViewById(R.id.layout_detail);
		String result=getIntent().getStringExtra("result");
		// Every field is parsed before the first row is added, so a missing or non-numeric field
		// leaves the screen with no rows.
		try {
			JSONObject json=new JSONObject(result);
			totalMoney=Float.parseFloat(json.getString("total_money"));
			// The "ac_money" field fills the paid-amount row.
			totalFee=Float.parseFloat(json.getString("ac_money"));
			balancePay=Float.parseFloat(json.getString("balance_pay"));
			coupon=Float.parseFloat(json.getString("discountmoney"));
			wxPay=Float.parseFloat(json.getString("wx_pay"));
			alipay=Float.parseFloat(json.getString("alipay"));
			cash=Float.parseFloat(json.getString("moneypay"));
			setText("服 务 总 价:",String.format("%.2f",totalMoney)+"元");
			if(coupon>0){
				setText("代金券抵扣:",String.format("%.2f",coupon)+"元");
			}
			setText("服务支付金额:",String.format("%.2f",totalFee)+"元");
			// Methods are joined with no separator, for example balance 10 and WeChat 5.5 give
			// "余额支付10.00元微信支付5.50元". If all are zero, the row value is empty.
			StringBuffer sb=new StringBuffer();
			if(balancePay>0){
				sb.append("余额支付"+String.format("%.2f",balancePay)+"元");
			}
			if(wxPay>0){
				sb.append("微信支付"+String.format("%.2f",wxPay)+"元");
			}
			if(alipay>0){
				sb.append("支付宝支付"+String.format("%.2f",alipay)+"元");
			}
			if(cash>0){
				sb.append("现金支付"+String.format("%.2f",cash)+"元");
			}
			setText("支 付 方 式:",sb.toString());
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("支付明细");
	}

	private void setText(String leftText,String rightText){
		// Inflated with no parent, so the item is added with the LinearLayout's default params
		// rather than its XML root params.
		View view= LayoutInflater.from(this).inflate(R.layout.layout_pay_detail_item,null);
		TextView tvName=(TextView) view.findViewById(R.id.tv_name);
		TextView tvInfo=(TextView) view.findViewById(R.id.tv_info);
		tvName.setText(leftText);
		tvInfo.setText(rightText);
		View line=new View(this);
		// The divider is 1 pixel high, not 1dp.
		LinearLayout.LayoutParams lineParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
		line.setBackgroundColor(Color.parseColor("#dce0e6"));
		line.setLayoutParams(lineParams);
		layoutDetail.addView(view);
		layoutDetail.addView(line);
	}

	@Override
	protected void creatLog() {
			RalsarioLog.writeLogFor22(this, TAG, -1);
	}

}
