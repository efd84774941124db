/*
 * Runs the booking confirmation screen. It shows the chosen style, address and time, lets the user
 * pick or add a coupon, and then creates the order and pays for it through WeChat or Alipay. The
 * order parameters arrive as the "order" extra. Coupons loaded by initDataOperate are turned into
 * radio buttons in onResume, and the checked button sets realPrice and the order's verify code.
 * Submitting runs a create-order task, which stores mOrder, starts a ten-minute countdown in the
 * static count and hands off to payment. A failed or unconfirmed payment swaps the main layout for
 * a pay-again panel, which reuses mOrder while count is above zero.
 */
package com.fennenex.dudu.order.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.a_2;
import com.fennenex.dudu.R;
import com.fennenex.dudu.alipay.Result;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.common.OrderStatus;
import com.fennenex.dudu.common.PayType;
import com.fennenex.dudu.manicurist.service.ManicuristService;
import com.fennenex.dudu.model.ActivityVo;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.order.service.ClientPaidTask;
import com.fennenex.dudu.order.service.OrderService;
import com.fennenex.dudu.user.model.CouponVo;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.service.CouponService;
import com.fennenex.dudu.wxapi.WxPrepayVo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约订单生成
 */
public class AtyOrderConfirm extends AtyMyActivity {

	/**
	 * Holds one radio button per entry of couponList. Each button's tag under
	 * R.id.tag_radio_button is its index in that list.
	 */
	private RadioGroup couponRadioGroup;

	// 传递过来的订单基本数据
	OrderParamsVo ov = null;
	// 折扣前的金额
	double orderPrice = 0.0;
	// 经过折扣后的总金额
	double realPrice = 0.0;

	/**
	 * Server order built from the create-order response. The pay-again, WeChat prepay and
	 * status-query paths all read its id or sign string, so they need a successful create first.
	 */
	Order mOrder;

	/**
	 * Coupons shown as radio buttons, in button-index order. Set from the initial data in onResume
	 * and appended to by AddCouponTask.
	 */
	List<CouponVo> couponList;

	/**
	 * Coupon-code popup; built anew by each initStyleImagePopWindow call and dismissed by cancel
	 * or by a successful add.
	 */
	PopupWindow popupWindow;
	/**
	 * Input and error line inside the current popup. They are reassigned on every popup build and
	 * read by the click listener and AddCouponTask.
	 */
	ClearEditText verifycodeEt;
	TextView verifycodeInfo;

	/**
	 * Main booking layout; it is hidden whenever payAgainLl is shown, so the two act as a
	 * two-state screen.
	 */
	RelativeLayout main;
	/**
	 * Pay-again panel. Its visibility also decides whether back goes to the detail page or just
	 * finishes.
	 */
	LinearLayout payAgainLl;
	private RadioGroup.LayoutParams lp;
	private TextView payAgainTv;
	TextView orderPriceTv ;
	private ClearEditText userNotes;
	/**
	 * Timer and task are created lazily by startTimer and nulled by stopTimer, so a stop followed
	 * by a start builds fresh ones.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * While true, each timer tick keeps sleeping in one-second steps and does not count down.
	 */
	boolean isPause = false;
	static int count;// 倒计时剩余秒数
	private static int delay = 1000; // 1s
	private static int period = 1000; // 1s
	/**
	 * WeChat API handle created in onCreate; used for the version check and for sending PayReq.
	 */
	private IWXAPI api;

	/**
	 * Channel of the order that was last created successfully, set from PayType; the pay-again
	 * click uses it to choose which payment to retry.
	 */
	String payType;

	private ImageView order_webchat_pay, order_alipay_pay;

	/**
	 * Channel chosen on screen: 1 for WeChat, 2 for Alipay. The submit button treats any other
	 * value as WeChat.
	 */
	int mPayType = 1;

	/**
	 * Receives payment results that pay threads post as what = 1 with the returned string in obj;
	 * the Result is built before the switch, so it is built for any message.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The obj is cast to String, so only string results should be posted here.
			Result resultObj = new Result((String) msg.obj);
			resultObj.getResult();
			String resultStatus = resultObj.getResultStatus();
			switch (msg.what) {
			case 1: {
				// 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
				if ("9000".equalsIgnoreCase(resultStatus)) {
					// On success the client-paid notice is sent and the server status is queried
					// in parallel; QueryOrderStatusTask decides whether to open the done screen.
					new ClientPaidTask(AtyOrderConfirm.this, mOrder.getId())
							.execute();
					new QueryOrderStatusTask().execute();
				}else{
					// Any other status leaves mOrder in place so the pay-again panel can retry it.
					main.setVisibility(View.GONE);
					payAgainLl.setVisibility(View.VISIBLE);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected Object initDataOperate() throws Exception {
		// Style and addition ids saved under "user_order" by an earlier screen select which
		// coupons the server returns; missing keys are sent as empty strings.
		SharedPreferences pref = MyApplication.APP_CTX.getSharedPreferences(
				"user_order", Activity.MODE_PRIVATE);
		String style_ids = pref.getString("style_ids", "");
		String style_addition_ids = pref.getString("style_addition_ids", "");
		String couponJsonStr = CouponService.getInstance().queryCoupon(
				style_ids, style_addition_ids);
		// An empty or blank response yields an empty list rather than null, so onResume's size
		// check decides whether buttons are built.
		List<CouponVo> couponList = new ArrayList<CouponVo>();
		if (!StringUtil.isEmpty(couponJsonStr)) {
			JSONArray couponJsonArray = new JSONArray(couponJsonStr);
			if (couponJsonArray.length() > 0) {
				for (int i = 0; i < couponJsonArray.length(); i++) {
					// optJSONObject gives null for entries that are not objects, and those are
					// skipped.
					JSONObject couponJsonObj = couponJsonArray.optJSONObject(i);
					if (couponJsonObj != null) {
						try {
							// A coupon whose constructor throws is logged and dropped, so one bad
							// entry doesn't lose the rest.
							couponList.add(new CouponVo(couponJsonObj));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Returned as a List of CouponVo; onResume casts it back without checking element types.
		return couponList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_order_confirm);
		super.setTitle(getResources().getString(R.string.works_order_title));
		// 倒计时10分钟
		count = 10 * 60;
		// Shared layout for every coupon radio button: wrap content, vertically centered, with a
		// top margin of 10.
		lp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.setMargins(0, 10, 0, 0);

		// count is reset here to 600 seconds (10 × 60) for each new screen; because it is static,
		// the value is shared by every instance.
		api = WXAPIFactory.createWXAPI(AtyOrderConfirm.this,
                "YOUR_WX_APP_ID", false);
		
		Intent intent = getIntent();
		// Without the "order" extra, ov stays null, both prices stay 0.0 and initView skips the
		// order details.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getSerializable("order") != null) {
			ov = (OrderParamsVo) intent.getExtras().getSerializable("order");
			// Only the first style is priced. For example, a style price of "88" with an addition
			// price of 12.0 gives orderPrice = realPrice = 100.0.
			StyleVo mStyleVo = ov.getStyleVoList().get(0);
			orderPrice = Double.parseDouble(mStyleVo.getPrice());
			orderPrice += ov.getAdditionPrice();
			realPrice = orderPrice;
		}
		initView();

		{
			// A non-empty current manicurist id hides the manicurist step.
			if(!TextUtils.isEmpty(ManicuristService.CURRENT_MANICURIST_ID)){
				findViewById(R.id.order_step_manicurist).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 显示优惠券列表
		if (getInitData() != null) {
			// Rebuilt on each resume; removeAllViews keeps the buttons from being added twice when
			// the user returns to this screen.
			if (((List<?>) getInitData()).size() > 0) {
				couponList = (List<CouponVo>) getInitData();
				// This replaces couponList with the initial data, so coupons added by
				// AddCouponTask before a pause are not in the rebuilt list.
				couponRadioGroup.removeAllViews();
				for (int i = 0; i < couponList.size(); i++) {
					CouponVo coupon = couponList.get(i);
					RadioButton rb = new RadioButton(AtyOrderConfirm.this);
 					
					rb.setTextColor(getResources().getColor(
							R.color.black_text));
					rb.setTextSize(14);
					rb.setText(coupon.getName());
					rb.setTag(R.id.tag_radio_button, i);
					rb.setButtonDrawable(R.drawable.dudu_radio);
					rb.setPadding(5, 0, 0, 0);
					rb.setLayoutParams(lp);
					couponRadioGroup.addView(rb);
					// Checking the first button fires the listener set in initView (position 0, so
					// realPrice = orderPrice and the verify code becomes this coupon's id). The
					// text written just below then replaces the listener's price text with this
					// coupon's price.
					if (i == 0) {
						couponRadioGroup.check(rb.getId());
						orderPriceTv.setText(getResources().getString(
								R.string.money_renminbi)
								+ coupon.getCouponPrice());
					}

					// 初始化新手期活动信息
					if(coupon.getActivities() != null ){
						if(coupon.getActivities().size() > 0){
							// Every activity writes to the same text view, so the name left
							// showing is the last activity of the last coupon that has any.
							for(int x = 0; x < coupon.getActivities().size(); x++){
								ActivityVo aVo = coupon.getActivities().get(x);
								findViewById(R.id.order_freshman_container).setVisibility(View.VISIBLE);
								((TextView)findViewById(R.id.order_freshman_amount)).setText(aVo.getName());
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Binds the views, fills the order summary from ov and attaches every listener; it must run
	 * after ov and orderPrice are set in onCreate.
	 */
	private void initView() {
		main = (RelativeLayout) findViewById(R.id.dudu_aty_order_confirm_main);
		TextView couponAddTv = (TextView) findViewById(R.id.order_confirm_coupon_add);
		couponRadioGroup = (RadioGroup) findViewById(R.id.order_confirm_coupon_radio_group);

		// 工单内容部分
		ImageView workDetailImg = (ImageView) findViewById(R.id.order_confirm_work_detail_img);
		TextView workDetailNameTv = (TextView) findViewById(R.id.order_confirm_work_detail_name);
		TextView workDetailPriceTv = (TextView) findViewById(R.id.order_confirm_work_detail_price);
		TextView workDetailTelTv = (TextView) findViewById(R.id.order_confirm_work_detail_tel);
		TextView workDetailAddressTv = (TextView) findViewById(R.id.order_confirm_work_detail_address);
		TextView workDetailDetailAddressTv = (TextView) findViewById(R.id.order_confirm_work_detail_detail_address);
		TextView workDetailTimeTv = (TextView) findViewById(R.id.order_confirm_work_detail_time);
		orderPriceTv = (TextView) findViewById(R.id.works_order_confirm_price);

		// 附加项部分
		LinearLayout additionLl = (LinearLayout) findViewById(R.id.order_confirm_work_detail_addition_ll);
		TextView additionNameTv = (TextView) findViewById(R.id.order_confirm_work_detail_addition_name);
		TextView additionPriceTv = (TextView) findViewById(R.id.order_confirm_work_detail_addition_price);

		// 用户备注部分
		userNotes = (ClearEditText) findViewById(R.id.aty_order_confirm_notes);
		// 继续支付部分
		payAgainLl = (LinearLayout) findViewById(R.id.dudu_aty_order_confirm_pay_again_ll);
		payAgainTv = (TextView) findViewById(R.id.dudu_aty_order_confirm_pay_again_tv);
		payAgainTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

		// Starts in the main state; the pay-again panel appears only after a payment attempt.
		main.setVisibility(View.VISIBLE);
		payAgainLl.setVisibility(View.GONE);

		// The summary always uses the first style's image, name and price, plus the phone number
		// of the current user.
		if (ov != null) {
			String styleImgUrl = MyApplication.BASE_IMAGE_MID_URL
					+ ov.getStyleVoList().get(0).getImageUrl();
			MyApplication.imageLoader.displayImage(styleImgUrl,
					workDetailImg, MyApplication.imageOptions,
					MyApplication.animateFirstListener);
			workDetailNameTv.setText(ov.getStyleVoList().get(0).getName());
			workDetailPriceTv.setText(getResources().getString(
					R.string.money_renminbi)
					+ ov.getStyleVoList().get(0).getPrice());
			workDetailTelTv.setText(User.getInstance().getMobile());
			workDetailAddressTv.setText(ov.getAddress());
			workDetailDetailAddressTv.setText(ov.getAddressDetail());
			workDetailTimeTv.setText(ov.getAppointmentChoosedTime());
			// Both branches format the same way through StringUtil.doubleFormat.
			if (orderPrice >= 1) {
				orderPriceTv.setText(getResources().getString(
						R.string.money_renminbi)
						+ StringUtil.doubleFormat(orderPrice));
			} else {
				orderPriceTv.setText(getResources().getString(
						R.string.money_renminbi)
						+ StringUtil.doubleFormat(orderPrice));
			}

			// 如果没有附加项时，隐藏附加项条目
			if (StringUtil.isEmpty(ov.getChoosedAdditionIds())) {
				additionLl.setVisibility(View.GONE);
			} else {
				additionLl.setVisibility(View.VISIBLE);
				additionNameTv.setText(ov.getChoosedAdditionNames());
				additionPriceTv.setText(getResources().getString(
						R.string.money_renminbi)
						+ String.valueOf(ov.getAdditionPrice()));
			}
		}

		couponAddTv.setOnClickListener(onClickListener);
		payAgainTv.setOnClickListener(onClickListener);
		// 点击选中优惠券重新计算金额
		couponRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Recomputes the payable amount from the checked button's index tag;
					// findViewById can locate these buttons because the group is part of the
					// activity layout.
					public void onCheckedChanged(RadioGroup group, int checkId) {
						RadioButton checkedRb = (RadioButton) findViewById(checkId);
						int position = (Integer) checkedRb
								.getTag(R.id.tag_radio_button);
						// Index 0 pays the undiscounted orderPrice, and a higher index pays that
						// coupon's price.
						if (position > 0) {
							realPrice = couponList.get(position)
									.getCouponPrice();
						} else {
							realPrice = orderPrice;
						}
						// The chosen coupon's id is sent to the server as the order's verify code,
						// including at index 0.
						ov.setVerifyCode(couponList.get(position).getId());
						// The amount is clamped so it is never below 0.01. For example, a coupon
						// price of 0 or -5 becomes 0.01.
						if (realPrice <= 0) {
							realPrice = 0.01;
						}
						if (realPrice >= 1) {
							orderPriceTv
									.setText(getResources().getString(
											R.string.money_renminbi)
											+ StringUtil
													.doubleFormat(realPrice));
						} else {
							orderPriceTv
									.setText(getResources().getString(
											R.string.money_renminbi)
											+ StringUtil
													.doubleFormat(realPrice));
						}
					}
				});
		
		order_webchat_pay = (ImageView) findViewById(R.id.order_webchat_pay);
		order_webchat_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payTypeEvent(1);
			}
		});
		
		order_alipay_pay = (ImageView) findViewById(R.id.order_alipay_pay);
		order_alipay_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payTypeEvent(2);
			}
		});

		// Submit dispatches on mPayType; the default case also covers any value other than 1 or 2.
		findViewById(R.id.order_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				switch(mPayType){
				case 1:
					payWebchat();
					break;
				case 2:
					payAlipay();
					break;
				default:
					payWebchat();
				}
			}
		});
	}

	/**
	 * Updates the icons only when the channel actually changes, so tapping the selected one again
	 * does nothing.
	 */
	void payTypeEvent(int payType){
		if(mPayType !=  payType){
		mPayType =  payType;
		switch(mPayType){
		case 1:
			order_webchat_pay.setImageResource(R.drawable.rb_green_on);
			order_alipay_pay.setImageResource(R.drawable.rb_red_off);
			break;
		case 2:
			order_webchat_pay.setImageResource(R.drawable.rb_red_off);
			order_alipay_pay.setImageResource(R.drawable.rb_green_on);
			break;
			}
		}
	}
	
	/**
	 * The notes are copied into ov only when non-empty, so clearing the field after an earlier
	 * attempt keeps the previous notes in ov.
	 */
	void payAlipay(){
		if (!StringUtil.isEmpty(userNotes.getText().toString())) {
			ov.setUserNotes(userNotes.getText().toString());
		}
		// An order with an instant code skips the appointment time check; otherwise the time must
		// be more than two hours away, or a toast blocks the order.
		if(!TextUtils.isEmpty(ov.getInstant_code())){
			new OrderOnlineAliPayTask().execute();
		}else if (!isVisiableDate(ov.getAppointmentChoosedTime())) {
			ToastUtil.show(AtyOrderConfirm.this, getResources().getString(
					R.string.works_order_time_address_time_info));
		}else{
			new OrderOnlineAliPayTask().execute();
		}
	}
	
	/**
	 * Same flow as payAlipay, but first requires the installed WeChat to report an API level at
	 * least PAY_SUPPORTED_SDK_INT; below that, only a dialog is shown.
	 */
	void payWebchat(){
		if (!StringUtil.isEmpty(userNotes.getText().toString())) {
			ov.setUserNotes(userNotes.getText().toString());
		}
		// check微信版本
		boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT;
		// With the version check passed, the instant code and time rules work as in payAlipay.
		if (isPaySupported) {
			if(!TextUtils.isEmpty(ov.getInstant_code())){
				new OrderOnlineWxPayTask().execute();
			}else if (!isVisiableDate(ov
					.getAppointmentChoosedTime())) {
				ToastUtil.show(AtyOrderConfirm.this, getResources()
						.getString(
								R.string.works_order_time_address_time_info));
			}else{
				new OrderOnlineWxPayTask().execute();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(AtyOrderConfirm.this);
			builder.setMessage(R.string.pay_wxversion_unavailable);
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			AlertDialog ad = builder.create();
			ad.show();
		}
	}
	
	/**
	 * One listener serves the popup buttons, the add-coupon link and the pay-again link,
	 * dispatching on view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 输入优惠券点击取消，隐藏popupWindow
			case R.id.dudu_coupon_popupwindow_verifycode_cancel:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			// 优惠券验证码确定按钮点击
			case R.id.dudu_coupon_popupwindow_verifycode_sure:
				// 判断格式
				if (StringUtil.isEmpty(verifycodeEt.getText().toString()
						.trim())) {
					verifycodeInfo
							.setText(getResources()
									.getString(
											R.string.works_order_confirm_coupon_popupwindow_verifycode));
					verifycodeInfo.setVisibility(View.VISIBLE);
				} else {
					verifycodeInfo.setVisibility(View.GONE);
					// 添加该优惠券码
					new AddCouponTask().execute(verifycodeEt.getText()
							.toString().trim(), ov.getStyleIds());
				}
				break;
			case R.id.order_confirm_coupon_add:
				// 显示popupwindow
				initStyleImagePopWindow();
				break;
			case R.id.dudu_aty_order_confirm_pay_again_tv:
				// Payment can be retried only while the countdown begins with time left. After
				// stopTimer or expiry, the dialog sends the user to the detail page.
				if (count > 0) {
					if(PayType.ALIPAY.toString().equalsIgnoreCase(payType)){
						// Alipay is retried with the stored sign string of the existing order on a
						// new thread, and the result goes to mHandler as what = 1, so no new order
						// is created.
						final String aliPayOrderInfo = mOrder.getSign_str();
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								a_2 alipay = new a_2(AtyOrderConfirm.this, mHandler);
								String result = alipay.a(aliPayOrderInfo);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						// The pay call runs off the main thread; its result returns to the UI
						// thread only through mHandler.
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}else if(PayType.WEIXIN.toString().equalsIgnoreCase(payType)){
						new OrderWxPayTask().execute();
					}
				} else {
					// Reached once count is 0, which is set on expiry and also whenever stopTimer
					// runs.
					AlertDialog.Builder builder = new AlertDialog.Builder(AtyOrderConfirm.this);
					builder.setMessage(R.string.pay_time_unavailable);
					builder.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									goToDetailPage();
								}
							});
					AlertDialog ad = builder.create();
					ad.show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 输入优惠券
	 */
	@SuppressWarnings("deprecation")
	final void initStyleImagePopWindow() {
		// Builds a full-screen popup each time it is called. This also replaces the fields that
		// the listener and AddCouponTask read for the code and error text.
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View dialogView = layoutInflater.inflate(
				R.layout.dudu_coupon_popupwindow, null);
		verifycodeEt = (ClearEditText) dialogView
				.findViewById(R.id.dudu_coupon_popupwindow_verifycode);
		verifycodeInfo = (TextView) dialogView
				.findViewById(R.id.dudu_coupon_popupwindow_verifycode_info);
		TextView verifycodeCancelTv = (TextView) dialogView
				.findViewById(R.id.dudu_coupon_popupwindow_verifycode_cancel);
		TextView verifycodeSureTv = (TextView) dialogView
				.findViewById(R.id.dudu_coupon_popupwindow_verifycode_sure);
		// 输入优惠券的弹窗
		popupWindow = new PopupWindow(dialogView,
				RadioGroup.LayoutParams.FILL_PARENT,
				RadioGroup.LayoutParams.FILL_PARENT, true);
		// A focusable popup with a transparent background drawable closes on outside touches;
		// without a background those touches are not caught.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(dialogView);
		// 触屏
		popupWindow.setFocusable(true);
		// 背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 点击外部消失
		popupWindow.setBackgroundDrawable(dw);
		// The input method and soft input settings let the code field take focus and resize above
		// the keyboard.
		popupWindow.update();
		// 需设置以下两项，输入框才可获取焦点
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置PopupWindow显示在窗体的位置
		popupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
		// The popup's cancel and confirm buttons route to the shared onClickListener via their
		// ids.
		verifycodeCancelTv.setOnClickListener(onClickListener);
		verifycodeSureTv.setOnClickListener(onClickListener);
	}
	
	/**
	 * 微信支付
	 * @param wxVo
	 */
	public void sendPayReq(WxPrepayVo wxVo) {
		// Copies the server's prepay fields into a PayReq one to one and sends it; the payment
		// outcome is not observed here, so the screen switches to the pay-again panel right after
		// sending.
		PayReq req = new PayReq();
		req.appId			= wxVo.getAppId();
		req.partnerId		= wxVo.getPartnerId();
		req.prepayId		= wxVo.getPrepayId();
		req.nonceStr		= wxVo.getNonceStr();
		req.timeStamp		= wxVo.getTimeStamp();
		req.packageValue	= wxVo.getPackageValue();
		req.sign			= wxVo.getSign();
		api.sendReq(req);
		main.setVisibility(View.GONE);
		payAgainLl.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the entered coupon code and style ids. On success it appends the coupon and selects
	 * it, which makes the checked-change listener recompute the price.
	 */
	class AddCouponTask extends AsyncTask<String, Object, Object> {

		/**
		 * Only String, RemoteAccessException or MySignatureException can come out of here;
		 * onPostExecute tells them apart with instanceof.
		 */
		@Override
		protected Object doInBackground(String... params) {
			try {
				// 参数
				String result = CouponService.getInstance().addCoupon(
						params[0], params[1], null);
				return result;
			} catch (RemoteAccessException e) {
				return e;
			} catch (MySignatureException e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// initDialog is shared by all tasks, so overlapping tasks can leave an earlier dialog
			// undismissed.
			if (initDialog != null) {
				initDialog.dismiss();
			}
			if (result instanceof String) {
				String couponStr = (String) result;
				try {
					JSONObject coupobnObj = new JSONObject(couponStr);
					CouponVo couponVo = new CouponVo(coupobnObj);

					// couponList can be null here if onResume found no initial coupons.
					if (couponList == null) {
						couponList = new ArrayList<CouponVo>();
					}
					couponList.add(couponVo);
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					// 刷新couponRadioGroup数据
					couponRadioGroup.removeAllViews();
					// Buttons added here use margins 0, 2, 0, 2 and the shared lp; the final index
					// is checked so the new coupon becomes active.
					for (int i = 0; i < couponList.size(); i++) {
						CouponVo coupon = couponList.get(i);
						RadioButton rb = new RadioButton(AtyOrderConfirm.this);
						rb.setTextColor(getResources().getColor(
								R.color.black_text));
						rb.setTextSize(14);
						rb.setTag(R.id.tag_radio_button, i);
						rb.setButtonDrawable(R.drawable.dudu_radio);
						rb.setText(coupon.getName());
						rb.setPadding(5, 2, 0, 2);
						couponRadioGroup.addView(rb, lp);
						if (i == couponList.size() - 1) {
							couponRadioGroup.check(rb.getId());
						}
					}
				} catch (JSONException e) {
					ToastUtil
							.show(AtyOrderConfirm.this, getResources()
									.getString(R.string.dataerror));
				}
			} else if (result instanceof RemoteAccessException) {
				// A server or network failure is shown in the popup, which stays open so the code
				// can be corrected.
				verifycodeInfo.setText(getResources().getString(
						R.string.works_order_confirm_coupon_popupwindow_error));
				verifycodeInfo.setVisibility(View.VISIBLE);
			} else if (result instanceof MySignatureException) {
				// A signature failure sends the user to login.
				User.jumpToLogin(AtyOrderConfirm.this);
			} else if (result instanceof JSONException) {
				ToastUtil.show(AtyOrderConfirm.this,
						getResources().getString(R.string.dataerror));
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyOrderConfirm.this);
			initDialog.show();
		}
	}

	/**
	 * 获取微信预支付信息并发起支付
	 */
	class OrderWxPayTask extends AsyncTask<String, Object, Object> {

		/**
		 * Fetches the WeChat prepay data for mOrder, which must already exist from a create-order
		 * task.
		 */
		@Override
		protected Object doInBackground(String... params) {
			try {
				String result = OrderService.getInstance()
						.queryWxPreOrderStatus(mOrder.getId());
				return result;
			} catch (RemoteAccessException e) {
				return e;
			} catch (MySignatureException e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			if (result != null) {
				if (result instanceof String) {
					String resultString = (String) result;
					if (!StringUtil.isEmpty(resultString)) {
						try {
							JSONObject resultJson = new JSONObject(resultString);
							// The order is stored app-wide, and its id is saved under
							// "user_order", before WeChat is opened; the rest of the app can then
							// find it after this screen is left.
							MyApplication.order = mOrder;
							SharedPreferences pref = MyApplication.APP_CTX
									.getSharedPreferences("user_order",Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("orderId", mOrder.getId());
							editor.commit();

							WxPrepayVo wxPrepayVo = new WxPrepayVo(resultJson);
							sendPayReq(wxPrepayVo);
						} catch (JSONException e) {
							ToastUtil.show(AtyOrderConfirm.this,
									getResources().getString(R.string.dataerror));
						}
					}else{
						// An empty or null response shows the pay-again panel, but a
						// RemoteAccessException only shows a toast.
						main.setVisibility(View.GONE);
						payAgainLl.setVisibility(View.VISIBLE);
					}
				} else if (result instanceof RemoteAccessException) {
					String errorMsg = ((RemoteAccessException)result).getErrorMessage();
					errorMsg = TextUtils.isEmpty(errorMsg)?getResources().getString(
							R.string.networkerror):errorMsg;
					ToastUtil.show(AtyOrderConfirm.this,errorMsg);
				} else if (result instanceof MySignatureException) {
					User.jumpToLogin(AtyOrderConfirm.this);
				} else if (result instanceof JSONException) {
					ToastUtil.show(AtyOrderConfirm.this,
							getResources().getString(R.string.dataerror));
				}
			} else {
				main.setVisibility(View.GONE);
				payAgainLl.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyOrderConfirm.this);
			initDialog.show();
		}
	}
	
	/**
	 * 在线支付宝支付
	 *
	 */
	class OrderOnlineAliPayTask extends AsyncTask<String, Object, Object> {

		/**
		 * Creates the server order with the Alipay channel. Each run posts a new order from ov, so
		 * repeated submits create separate orders.
		 */
		@Override
		protected Object doInBackground(String... params) {
			try {
				// ov is changed on the background thread before the request is built.
				ov.setmPaytype(PayType.ALIPAY);
				String result = OrderService.getInstance().createOrder(ov);
				return result;
			} catch (RemoteAccessException e) {
				return e;
			} catch (MySignatureException e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			if (result instanceof String) {
				String resultString = (String) result;
				if (!StringUtil.isEmpty(resultString)) {
					try {
						JSONObject resultJson = new JSONObject(resultString);
						mOrder = new Order(resultJson);
						// The order counts as created only if the response has a non-empty id;
						// otherwise nothing further happens beyond closing the dialog.
						if (!StringUtil.isEmpty(mOrder.getId())) {
							// The "isNewMessage" flag is set in "user_pref" for other screens to
							// read.
							SharedPreferences pref = MyApplication.APP_CTX
									.getSharedPreferences("user_pref",Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							editor.putBoolean("isNewMessage", true);
							editor.commit();
							// The ten-minute pay-again window starts only once an order exists.
							startTimer();
							payType = PayType.ALIPAY.toString();
							final String aliPayOrderInfo = mOrder.getSign_str();
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									a_2 alipay = new a_2(AtyOrderConfirm.this, mHandler);
									String result = alipay.a(aliPayOrderInfo);
									Message msg = new Message();
									msg.what = 1;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							// Same pay thread as the pay-again path; the result returns through
							// mHandler as what = 1.
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}
					} catch (JSONException e) {
						ToastUtil.show(AtyOrderConfirm.this,
								getResources().getString(R.string.dataerror));
					}
				}
			} else if (result instanceof RemoteAccessException) {
				String errorMsg = ((RemoteAccessException)result).getErrorMessage();
				errorMsg = TextUtils.isEmpty(errorMsg)?getResources().getString(
						R.string.networkerror):errorMsg;
				ToastUtil.show(AtyOrderConfirm.this,errorMsg);
			} else if (result instanceof MySignatureException) {
				User.jumpToLogin(AtyOrderConfirm.this);
			} else if (result instanceof JSONException) {
				ToastUtil.show(AtyOrderConfirm.this,
						getResources().getString(R.string.dataerror));
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyOrderConfirm.this);
			initDialog.show();
		}
	}

	/**
	 * 在线微信支付
	 *
	 */
	private class OrderOnlineWxPayTask extends AsyncTask<String, Object, Object> {

		/**
		 * Creates the server order with the WeChat channel, then chains OrderWxPayTask to fetch
		 * the prepay data.
		 */
		@Override
		protected Object doInBackground(String... params) {
			try {
				ov.setmPaytype(PayType.WEIXIN);
				String result = OrderService.getInstance().createOrder(ov);
				return result;
			} catch (RemoteAccessException e) {
				return e;
			} catch (MySignatureException e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			if (result instanceof String) {
				String resultString = (String) result;
				if (!StringUtil.isEmpty(resultString)) {
					try {
						JSONObject resultJson = new JSONObject(resultString);
						mOrder = new Order(resultJson);
						if (!StringUtil.isEmpty(mOrder.getId())) {
							SharedPreferences pref = MyApplication.APP_CTX
									.getSharedPreferences("user_pref",Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							// This channel sets "hasNewOrderInfo" instead of the "isNewMessage"
							// set by the Alipay task.
							editor.putBoolean("hasNewOrderInfo", true);
							editor.commit();
							startTimer();
							payType = PayType.WEIXIN.toString();
							// mOrder is assigned before this runs, and OrderWxPayTask reads its
							// id.
							new OrderWxPayTask().execute();
						}
					} catch (JSONException e) {
						ToastUtil.show(AtyOrderConfirm.this,
								getResources().getString(R.string.dataerror));
					}
				}
			} else if (result instanceof RemoteAccessException) {
				String errorMsg = ((RemoteAccessException)result).getErrorMessage();
				errorMsg = TextUtils.isEmpty(errorMsg)?getResources().getString(
						R.string.networkerror):errorMsg;
				ToastUtil.show(AtyOrderConfirm.this,errorMsg);
			} else if (result instanceof MySignatureException) {
				User.jumpToLogin(AtyOrderConfirm.this);
			} else if (result instanceof JSONException) {
				ToastUtil.show(AtyOrderConfirm.this,
						getResources().getString(R.string.dataerror));
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyOrderConfirm.this);
			initDialog.show();
		}
	}

	/**
	 * 查询订单状态
	 */
	class QueryOrderStatusTask extends AsyncTask<String, Object, Object> {

		/**
		 * Confirms payment on the server after the Alipay result was a success; it needs mOrder's
		 * id.
		 */
		@Override
		protected Object doInBackground(String... params) {
			try {
				String result = OrderService.getInstance().queryOrderStatus(
						mOrder.getId());
				return result;
			} catch (RemoteAccessException e) {
				return e;
			} catch (MySignatureException e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			if (result != null) {
				if (result instanceof String) {
					String resultString = (String) result;
					if (!StringUtil.isEmpty(resultString)) {
						try {
							JSONObject resultJson = new JSONObject(resultString);
							resultJson.optInt("status");
							// Only a status string equal to OrderStatus.PAYED counts as paid; any
							// other status or a missing status shows the pay-again panel.
							if (!TextUtils.isEmpty(resultJson
									.optString("status"))
									&& resultJson.optString("status")
											.equals(OrderStatus.PAYED
													.toString())) {

								// The paid order is passed on to the done screen, and this screen
								// finishes, which also stops the timer.
								Intent intent = new Intent();
								intent.setClass(AtyOrderConfirm.this,AtyOrderDone.class);
								intent.putExtra("order",mOrder);// order
								startActivity(intent);
								finish();
							} else {
								main.setVisibility(View.GONE);
								payAgainLl.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							ToastUtil.show(AtyOrderConfirm.this,
									getResources().getString(R.string.dataerror));
						}
					}else{
						main.setVisibility(View.GONE);
						payAgainLl.setVisibility(View.VISIBLE);
					}
				} else if (result instanceof RemoteAccessException) {
					ToastUtil.show(AtyOrderConfirm.this,
							getResources().getString(R.string.networkerror));
				} else if (result instanceof MySignatureException) {
					User.jumpToLogin(AtyOrderConfirm.this);
				} else if (result instanceof JSONException) {
					ToastUtil.show(AtyOrderConfirm.this,
							getResources().getString(R.string.dataerror));
				}
			} else {
				main.setVisibility(View.GONE);
				payAgainLl.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyOrderConfirm.this);
			initDialog.show();
		}
	}

	/**
	 * 预约时间须晚于当前时间两小时以上
	 * 
	 * @param time
	 *            预约时间
	 * @return boolean
	 */
	private boolean isVisiableDate(String time) {
		// Parses the time in the pattern shown and compares it with the clock. For example, with
		// an appointment at 14:00 and a current time of 11:30, 14:00 minus 7,200,000 ms (two
		// hours) is 12:00, which is later than 11:30, so the result is true. At 12:30 the result
		// is false.
		String appointmentTimes = "";
		try {
			appointmentTimes = String.valueOf(new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm").parse(time).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The comparison is strict, so an appointment exactly two hours away is rejected.
		if ((Long.valueOf(appointmentTimes)-7200000L) > (new Date()).getTime()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The title-bar back button goes to the detail page whatever the panel state, unlike
	 * onBackPressed.
	 */
	@Override
	public void leftBtnClick(View view) {
		goToDetailPage();
	}

	/**
	 * Runs mTimerTask once a second, after a one-second delay, to count down the pay-again window.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Each tick first sleeps one second, repeating while isPause is set, so a
					// paused countdown does not decrease.
					while (true) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						if (isPause) {
							continue;
						} else {
							break;
						}
					}
					// count is decremented on the timer thread; when it reaches 0, stopTimer
					// cancels the timer from inside its own task.
					if (count > 0) {
						count--;
					} else {
						stopTimer();
					}
				}
			};
		}
		// Both are non-null at this point, since they were created above if missing.
		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, delay, period);
		}
	}

	/**
	 * Cancels and releases the timer and task and sets count to 0, closing the pay-again window;
	 * finish calls this, so leaving the screen also ends the countdown.
	 */
	final void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		count = 0;

	}

	/**
	 * Opens the detail screen with CLEAR_TOP, so it is brought back if already in the stack, and
	 * closes this one.
	 */
	void goToDetailPage(){
		Intent intent = new Intent(AtyOrderConfirm.this, AtyWorkDetail.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void finish() {
		// Stopping before super.finish ensures that every way of closing this screen cancels the
		// countdown thread.
		stopTimer();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// After a payment attempt, back leads to the detail page; before one, it just closes this
		// screen.
		if(payAgainLl.getVisibility() == View.VISIBLE){
			goToDetailPage();
		}else{
			finish();
		}
	}
}
