/*
 * Checkout screen for an order. initContentView binds the views, fills the price breakdown from
 * the order and the amounts in the intent, and shows a one-time tip. onCheck keeps the WeChat and
 * Alipay radio buttons mutually exclusive. The pay button calls payMethod, which builds a PayData
 * with the per-channel split plus a request parameter map and passes both to PayUtils.gotoPay.
 * initView must run before payMethod because it sets order, the amounts and payUtils.
 */
package com.fennenex.dudu.activity;

import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.fennenex.ralsario.utils.PayData;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.toolbox.SharedPreferenceUtil;
import com.fennenex.dudu.utils.DateUtils;
import com.fennenex.dudu.utils.PayUtils;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.JZButton;
import com.fennenex.dudu.views.JZTextView;

import java.util.HashMap;
import java.util.Map;

public class CommonPayActivity extends BaseActivity {

	private JZTextView tvCategory;
	private JZTextView tvOrderPrice;
	private JZTextView tvCoupon;
	private JZTextView tvBalance;
	private JZTextView tvFinalPay;
	private JZTextView txtWx;
	@SuppressWarnings("unused")
	private JZTextView txtSmall;
	private RadioButton checkWx;
	private JZTextView txtAli;
	@SuppressWarnings("unused")
	private JZTextView txtSmall1;
	private RadioButton checkAli;
	private JZButton btnToPay;
	private LinearLayout layoutPayMethod;
	private RelativeLayout layoutWx;
	private RelativeLayout layoutAli;

	private OrderBean order;
	private float totalMoney;
	private float couponMoney;
	private float memberMoney;
	private PayUtils payUtils;
	private SharedPreferences pf;
	private View tip;


	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_common_pay);
		findViews();
		initView();
		showTip();

	}

	@Override
	protected void creatLog() {

	}

	/**
	 * The tip shows until it is tapped once. The tap stores show_tip_pay as true in the shared
	 * preferences, so later visits hide it at once.
	 */
	private void showTip(){
		pf = SharedPreferenceUtil.getInstance().getSharedPreference(CommonPayActivity.this);
		tip = findViewById(R.id.layout_tip);
		if(!pf.getBoolean("show_tip_pay",false)){
			tip.setVisibility(View.VISIBLE);
			tip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pf.edit().putBoolean("show_tip_pay",true).commit();
					tip.setVisibility(View.GONE);
				}
			});
		}else{
			tip.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("支付收银台");
	}

	private void findViews() {
		tvCategory = (JZTextView) findViewById(R.id.tv_category);
		tvOrderPrice = (JZTextView) findViewById(R.id.tv_order_price);
		tvCoupon = (JZTextView) findViewById(R.id.tv_coupon);
		tvBalance = (JZTextView) findViewById(R.id.tv_balance);
		tvFinalPay = (JZTextView) findViewById(R.id.tv_final_pay);
		layoutPayMethod = (LinearLayout) findViewById(R.id.layout_pay_method);
		layoutWx = (RelativeLayout) findViewById(R.id.layout_wx);
		txtWx = (JZTextView) findViewById(R.id.txt_wx);
		txtSmall = (JZTextView) findViewById(R.id.txt_small);
		checkWx = (RadioButton) findViewById(R.id.check_wx);
		layoutAli = (RelativeLayout) findViewById(R.id.layout_ali);
		txtAli = (JZTextView) findViewById(R.id.txt_ali);
		txtSmall1 = (JZTextView) findViewById(R.id.txt_small1);
		checkAli = (RadioButton) findViewById(R.id.check_ali);
		btnToPay = (JZButton) findViewById(R.id.btn_to_pay);

		btnToPay.setOnClickListener(this);
		layoutWx.setOnClickListener(this);
		layoutAli.setOnClickListener(this);
		checkAli.setOnCheckedChangeListener(onCheck);
		checkWx.setOnCheckedChangeListener(onCheck);
	}

	/**
	 * Missing amount extras default to 0. The order is dereferenced at the end, so the intent must
	 * carry an order extra.
	 */
	private void initView() {

		order = (OrderBean) getIntent().getSerializableExtra("order");
		totalMoney = getIntent().getFloatExtra("total_money", 0);
		couponMoney = getIntent().getFloatExtra("coupon_money", 0);
		memberMoney = getIntent().getFloatExtra("member_money", 0);

		tvOrderPrice.setText(formatStr(totalMoney, "#e6454a"));
		tvCoupon.setText(formatStr(couponMoney, "#6bb346"));
		tvBalance.setText(formatStr(memberMoney, "#6bb346"));
		// Final amount is total minus member balance minus coupon, each taken from the intent. For
		// example, 100 - 30 - 10 shows 60.00元.
		tvFinalPay.setText(String.format("%.2f", totalMoney - memberMoney - couponMoney) + "元");

		payUtils = new PayUtils(this);
		payUtils.setFrom(getIntent().getStringExtra("from"));
		payUtils.setOrder(order);
		tvCategory.setText(order.getOrderTypeValue());
	}

	/**
	 * Formats the amount to two decimals inside an HTML font tag of the given colour. The unit
	 * sits outside the tag, so only the number is coloured.
	 */
	private Spanned formatStr(float money, String color) {
		return Html.fromHtml("<font color=\'" + color + "\'>" + String.format("%.2f", money) + "</font>元");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Tapping a whole row checks its radio button, and onCheck then unchecks the other
			// one.
			case R.id.layout_wx:
				checkWx.setChecked(true);
				break;
			case R.id.layout_ali:
				checkAli.setChecked(true);
				break;
			case R.id.btn_to_pay:
				payMethod();
				break;
			default:
				break;
		}

	}


	CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reacts only when a button becomes checked; unchecking one never checks the other.
			switch (buttonView.getId()) {
				case R.id.check_wx:
					if (isChecked) {
						checkAli.setChecked(false);
					}
					break;
				case R.id.check_ali:
					if (isChecked) {
						checkWx.setChecked(false);
					}
					break;
				default:
					break;
			}

		}
	};

	@SuppressWarnings("deprecation")
	private void payMethod() {
		PayData payParam = new PayData();
		payParam.setPayFor(1);
		payParam.setPay_allmoney(totalMoney);
		payParam.setOrderID(order.getOrderId());
		System.out.println(order.getOrder_careatetime());
		// The order creation time string is parsed by DateUtils and sent as epoch milliseconds in
		// text form.
		String datelong = String.valueOf(DateUtils.StringtoDate(order.getOrder_careatetime()).getTime());
		payParam.setOrderTime(datelong);
		payParam.setPay_soure("android");
		payParam.setUserID(UserUtils.getInstance().getUserid());
		payParam.setPay_coupon(couponMoney);

		// Anything other than the Alipay button being checked, including neither being checked,
		// takes the WeChat branch.
		if(checkAli.isChecked()){
			// With a member balance, the channel pays total minus balance minus coupon and the
			// balance goes into pay_members, using types 6 or 5. For example, 100, 30 and 10 give
			// 60 on the channel. Without a balance the channel pays total minus coupon, using
			// types 3 or 2.
			if(memberMoney>0){
				payParam.setPay_type(6);
				payParam.setPay_zfb(totalMoney-memberMoney-couponMoney);
				payParam.setPay_members(memberMoney);
			}else{
				payParam.setPay_type(3);
				payParam.setPay_zfb(totalMoney-couponMoney);
			}
		}else{
			if(memberMoney>0){
				payParam.setPay_type(5);
				payParam.setPay_wx(totalMoney-memberMoney-couponMoney);
				payParam.setPay_members(memberMoney);
			}else{
				payParam.setPay_type(2);
				payParam.setPay_wx(totalMoney-couponMoney);
			}
		}

		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("pay_for", "1");
		params.put("type", order.getiOrderType());
		params.put("bid", UserUtils.getInstance().getUserid());
		params.put("uid", UserUtils.getInstance().getUserid());
		params.put("orderid", order.getOrderId());
		params.put("billid", order.getBillId());

		// The endpoint path and the channel code passed to gotoPay both follow the Alipay radio
		// button.
		String url = checkAli.isChecked()?
				"api/guest/pay/alipayurl":
				"api/guest/pay/wxpayparams";
		// 支付方式: 3 支付宝, 2 微信
		payUtils.gotoPay("https://www.pay-service.example/" + url, params, payParam,checkAli.isChecked()? 3: 2);
	}
}
