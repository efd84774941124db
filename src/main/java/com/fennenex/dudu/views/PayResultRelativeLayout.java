/*
 * Shows the payment-result area in one of two states: a loading panel, or a failure panel with an
 * icon, a headline, a detail text and a retry button. loading and the private fail helper choose
 * which panel shows and make the whole view visible, while normal hides the whole view. payFail,
 * payResult and noResponse each call fail first and then fill in the texts. The button's action
 * comes from setBtnClick.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class PayResultRelativeLayout extends RelativeLayout {

	private Context mContext;
	private ImageView imageTip;
	private TextView txtResult;
	private TextView txtDetail;
	private Button refresh;
	// 加载、失败二选一显示
	private LinearLayout layoutLoad;
	private RelativeLayout layoutFail;

	public PayResultRelativeLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PayResultRelativeLayout(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		init();
	}

	private void init() {
		inflate(mContext, R.layout.layout_pay_result, this);
		imageTip = (ImageView) findViewById(R.id.requesterror_img);
		txtResult = (TextView) findViewById(R.id.txt_pay_result);
		txtDetail = (TextView) findViewById(R.id.txt_result_detail);
		refresh = (Button) findViewById(R.id.bt_connect_refresh);
		layoutLoad = (LinearLayout) findViewById(R.id.RequestInLoading);
		layoutFail = (RelativeLayout) findViewById(R.id.RequestError);
	}

	public void normal() {
		this.setVisibility(View.GONE);
	}

	/**
	 * what is either one of the plain keys member, wx, alipay or cash, or a compound key split on
	 * underscores. For a compound key, the second part names the other method used, for example wx
	 * in a value like x_wx. Compound keys always get the insufficient-member-balance message.
	 */
	public void payFail(String what) {
		fail();
		imageTip.setImageResource(R.drawable.pay_fail);
		txtResult.setText("对不起，支付失败");
		String method = "";
		if (what.equals("member")) {
			method = "会员";
		} else if (what.equals("wx")) {
			method = "微信";
		} else if (what.equals("alipay")) {
			method = "支付宝";
		} else if (what.equals("cash")) {
			method = "现金";
		} else {
			// If the second part is neither wx nor alipay, the balance message is shown without a
			// refund line and the method returns early.
			if (what.split("_")[1].equals("wx")) {
				method = "微信";
			} else if (what.split("_")[1].equals("alipay")) {
				method = "支付宝";
			} else {
				txtDetail.setText("由于您会员余额不足，此次订单支付未能成功支付。\n您可以选择其他方式重新支付。");
				refresh.setText("重新支付");
				return;
			}
			// Here the refund notice names the method from the second part and says that amount is
			// returned within 15 working days.
			txtDetail.setText("由于您会员余额不足，此次订单支付未能成功支付。\n其中您通过" + method
					+ "支付的金额我们将在15个工作日内退还给您。\n您可以选择其他方式重新支付。");
			refresh.setText("重新支付");
			return;
		}
		// Reached only for the four plain keys, so method always holds one of their display names
		// here.
		txtDetail.setText("由于您的" + method + "支付失败，此次订单支付未能成功支付。\n建议您选择其他支付方式。");
		refresh.setText("重新支付");
	}
	
	/**
	 * Same failure look as payFail, but the detail text comes from the caller.
	 */
	public void payResult(String msg){
		fail();
		imageTip.setImageResource(R.drawable.pay_fail);
		txtResult.setText("对不起，支付失败");
		refresh.setText("重新支付");
		txtDetail.setText(msg);
	}

	/**
	 * Uses its own icon and a refresh label instead of the retry label, for when no payment result
	 * was received.
	 */
	public void noResponse() {
		fail();
		imageTip.setImageResource(R.drawable.pay_noresponse);
		txtResult.setText("未获取订单支付结果");
		txtDetail.setText("您可以选择刷新结果，或联系客服查询结果。");
		refresh.setText("刷新支付结果");
	}
	
	public void loading(){
		this.setVisibility(View.VISIBLE);
		layoutLoad.setVisibility(View.VISIBLE);
		layoutFail.setVisibility(View.GONE);
	}

	/**
	 * Every failure method calls this before setting text, so the failure panel is visible and the
	 * loading panel hidden.
	 */
	private void fail() {
		this.setVisibility(View.VISIBLE);
		layoutLoad.setVisibility(View.GONE);
		layoutFail.setVisibility(View.VISIBLE);
	}

	public void setBtnClick(OnClickListener click) {
		refresh.setOnClickListener(click);
	}
}
