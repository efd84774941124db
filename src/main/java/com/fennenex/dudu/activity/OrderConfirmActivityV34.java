/*
 * Runs the order payment screen. Each resume asks the server for the remaining time, and unless a
 * flag says to skip, reloads the prepay text and the order detail; a successful detail response
 * then fires the card-binding request. The loading view goes back to normal only once both the
 * prepay and the bind responses have succeeded, and any failure shows its error state with a
 * retry. Bind data fills the pay-method widget and the bottom amount bar, and a checked-change
 * listener handles switching the member card on or off. Pressing pay copies the chosen channel and
 * amounts into a ConsumeConfigBean for CommonPayUtil, whose callback sends the user to a result
 * screen or shows an alert.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivityV34 extends BaseActivity implements CommonPayUtil.PayResultCallback,
		PayWidgetV34.OnPayMethodChangedListener {

	/**
	 * Intent extra key whose value becomes payType and is sent as paytype; a value of 2 shows the
	 * alert icon and lets the time row open the prepay tip.
	 */
	public static final String PREPAY_TYPE = "prepay_type";
	private static final int TYPE_PREPAYALERT = 1;
	private static final int TYPE_CANCLEALERT = 2;
	private static final int STATE_FORCE_PAY = 2;
	private static final int STATE_CAN_PREPAY = 3;
	// 绑定会员卡、优惠卷信息 完成
	private boolean bindFinished;
	// 获取支付信息完成
	private boolean payinfoFinished;

	/**
	 * Order taken from the "order" extra; its id, bill id and type go into every request and into
	 * the pay config.
	 */
	private OrderBean order;
	// 订单详情内容
	private PayOrderBean payOrderBean;
	/**
	 * Created once in initContentView; its callback is removed on destroy, after a successful
	 * payment and when the user confirms leaving.
	 */
	private CommonPayUtil payUtil;
	/**
	 * Replaced by an empty bean on each init(), then filled first by the order detail response and
	 * later by collectData before payment.
	 */
	private ConsumeConfigBean configBean;

	private PayWidgetV34 layoutPayMethod; // 支付方式选择

	private RequestLoadingWeb loading;
	
	private CommonBottomLayout layoutPayBottom; // 底部支付金额
	private RelativeLayout layoutTime; // 剩余时间
	private JZTextView tvTime;
	private ImageView imgAlert;

	private LinearLayout layoutOrderInfo; // 订单信息头部
	private JZTextView tvAddress;
	private JZTextView tvCall;
	private JZTextView tvOrderTime;

	private RelativeLayout layoutOrderDetail; // 订单详细内容列表
	private JZTextView tvPayMoney;
	private CustomLinearLayout layoutDetail;
	private RelativeLayout layoutCoupon;
	private JZTextView tvCouponName;
	private JZTextView tvCouponMoney;

	// 选择会员卡信息部分，在选择会员卡支付时有效
	private RelativeLayout layoutCard;
	private JZTextView tvCardName;
	private JZTextView tvCardMoney;
	
	/**
	 * One entry per card from the latest bind response, holding its discount, deduction and
	 * account id; sent as a JSON array when the member card is checked.
	 */
	private List<CardParam> cardsParam;

	private RelativeLayout layoutPayed;
	private JZTextView tvPayedName;
	private JZTextView tvPayedMoney;

	private JZTextView tvBottomTip;
	private LinearLayout layoutTip;

	/**
	 * Format template where %s takes "mm : ss"; getPrepayInfo replaces the text before the font
	 * tag with the server's prepayShow value.
	 */
	private String timeCountStr = "剩余时间 <font color='#e6454a'>%s</font>";
	private String timeCount;
	private CountDownTimer timer;
	private int payType = 0;
	private int state = -1;

	/**
	 * Remaining time as minutes and seconds, substituted for {minute} in the prepay alert; stays
	 * null until the first timer tick.
	 */
	private String lastTime;
	private String prepayAlert;
	private String cancelOrderAlert;
	/**
	 * Set in bindCard from the last card read: a server discount of 0 becomes 1, otherwise it is
	 * divided by ten, so 8.5 becomes 0.85; the unchecking warning appears only when this is below
	 * 1.
	 */
	private float discount = 0; // 会员卡的折扣
	/**
	 * Sum of getNeedPay over all cards in the last bind response; for example, cards needing 30
	 * and 20 give 50.
	 */
	private float discountPay = 0; // 使用会员卡支付的金额
	private boolean useCoupon = true; // 当前是否可以使用优惠劵
	private float couponPay = 0; // 优惠劵支付的金额
	private String vipcardparprice; // 绑定最大会员卡折扣金额
	private String couponparprice; // 绑定最大代金券折扣金额
	private boolean multiChoice;// 代表是否可以多选会员卡
	private boolean needRefresh = true; // 返回时是否需要刷新订单详情、支付方式
	private String cardsId; // 选中的会员卡Id
	/**
	 * Sent to the bind request as callbacktag when positive; onNewIntent and card selection both
	 * set it to 1.
	 */
	private int callback = -1; // 会员卡列表返回标志，1表示选中，其他表示其他
	/**
	 * Cleared to skip the confirmation once; the checked-change listener sets it back to true at
	 * the end of every change.
	 */
	private boolean showDialog = true;  // 是否显示更换支付方式提示框
	private float discountPrice;   // 会员卡优惠金额

	/**
	 * Views are found before the extras are read, so the listeners are in place before the first
	 * onResume triggers init().
	 */
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_order_confirm_activity_v34);

		findViews();
		
		if (getIntent().getExtras() != null) {
			order = (OrderBean) getIntent().getSerializableExtra("order");
		}
		payType = getIntent().getIntExtra(PREPAY_TYPE, 0);
		
		payUtil = new CommonPayUtil(this);
		payUtil.setPayCallback(this);
	}

	@Override
	protected void creatLog() {
	}
	
	 /**
	  * True only until the end of the first onResume; later refreshing resumes clear showDialog
	  * before init(), so a card being unchecked during the reload does not raise the discount
	  * warning.
	  */
	 private boolean isFirst=true;

	@Override
	protected void onResume() {
		super.onResume();
		getCountDown();
		// Pay, buy-card and card-picker actions clear needRefresh before leaving, so the next
		// resume skips exactly one reload and then restores the flag.
		if (needRefresh) {
			if (!isFirst) {
				showDialog=false;
			}
			init();
		} else {
			needRefresh = true;
		}
		if (isFirst) {
			isFirst=false;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null) {
			Map<String, Object> data = JumpManager.getInstance()
					.getNewIntentData(intent);
			cardsId = data.get("cardId").toString();
			callback = 1;
			init();
		}
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("支付订单");
		rightTip.setVisibility(View.VISIBLE);
		rightTip.setText("支付帮助");
		
		rightTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyHelp.showNativeUrl(OrderConfirmActivityV34.this, "",
						"introduce");
			}
		});
	}

	/**
	 * Resets both completion flags so finishTask waits for both new responses; the prepay and
	 * detail requests run independently, and bindCard runs only after the detail succeeds.
	 */
	private void init() {
		payinfoFinished = false;
		bindFinished = false;

		loading.statuesToInLoading();
		if (payType == 2) {
			imgAlert.setVisibility(View.VISIBLE);
		} else {
			imgAlert.setVisibility(View.GONE);
		}
		// A fresh bean drops amounts and URLs left over from an earlier payment attempt.
		configBean = new ConsumeConfigBean();
		getPrepayInfo();
		getOrderDetail();
	}

	private void findViews() {
		loading = new RequestLoadingWeb(getWindow());
		
		layoutPayBottom = (CommonBottomLayout) findViewById(R.id.layout_pay_bottom);
		layoutTime = (RelativeLayout) findViewById(R.id.layout_time);
		tvTime = (JZTextView) findViewById(R.id.tv_time);
		imgAlert = (ImageView) findViewById(R.id.img_alert);
		
		layoutOrderInfo = (LinearLayout) findViewById(R.id.layout_order_info);
		tvAddress = (JZTextView) findViewById(R.id.tv_address);
		tvCall = (JZTextView) findViewById(R.id.tv_call);
		tvOrderTime = (JZTextView) findViewById(R.id.tv_order_time);
		
		layoutPayMethod = (PayWidgetV34) findViewById(R.id.layout_pay_method);
		
		layoutOrderDetail = (RelativeLayout) findViewById(R.id.layout_order_detail);
		tvPayMoney = (JZTextView) findViewById(R.id.tv_pay_money);
		layoutDetail = (CustomLinearLayout) findViewById(R.id.layout_detail);
		layoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
		tvCouponName = (JZTextView) findViewById(R.id.tv_coupon_name);
		tvCouponMoney = (JZTextView) findViewById(R.id.tv_coupon_money);
		
		layoutCard = (RelativeLayout) findViewById(R.id.layout_card);
		tvCardName = (JZTextView) findViewById(R.id.tv_card_name);
		tvCardMoney = (JZTextView) findViewById(R.id.tv_card_money);

		layoutPayed = (RelativeLayout) findViewById(R.id.layout_payed);
		tvPayedName = (JZTextView) findViewById(R.id.tv_payed_name);
		tvPayedMoney = (JZTextView) findViewById(R.id.tv_payed_money);
		
		tvBottomTip = (JZTextView) findViewById(R.id.tv_bottom_tip);
		layoutTip = (LinearLayout) findViewById(R.id.layout_tip);
		loading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加载失败状态下点击重新加载
				if (loading.getStatus() == 2) {

					init();

				}
			}
		});

		// The activity itself handles clicks from the bottom bar, the member row and the time and
		// tip views, as well as the widget's card and method callbacks.
		layoutPayBottom.setListener(this);

		layoutPayMethod.setMemberClickListener(this);
		layoutPayMethod.setOnMemberCheckedListener(onCheckedListener);
		layoutPayMethod.setOnChangeListener(this);

		layoutTime.setOnClickListener(this);
		tvBottomTip.setOnClickListener(this);
	}

	/**
	 * Loads the order detail into payOrderBean, fills the header, service list and coupon row,
	 * seeds configBean, and then chains bindCard.
	 */
	private void getOrderDetail() {
		HashMap<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("orderid", order.getOrderId());

		NetworkProxy.getInstance().getProxy(OrderConfirmActivityV34.this,
				httpParams, "api/guest/v33/topayorder",
				new PayOrderBean(), new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						if (bean == null || bean.getCode() != 0) {
							finishTask(false);
						} else {
							try {
								// The service list is read from the raw response text and parsed
								// with Gson into ServiceDetailBean items; a null or empty list
								// hides the detail section.
								JSONObject json = new JSONObject(bean
										.getsHttpResult());
								JSONArray array = json.getJSONObject("data")
										.getJSONArray("serviceList");

								payOrderBean = (PayOrderBean) bean.getBean();

								Type listType = new TypeToken<List<ServiceDetailBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<ServiceDetailBean> datas = gson.fromJson(
										array.toString(), listType);
								if (datas == null || datas.isEmpty()) {
									layoutDetail.setVisibility(View.GONE);
								} else {
									layoutDetail
											.setVisibility(View.VISIBLE);
									ServiceDetailAdapter mAdapter = new ServiceDetailAdapter(
											datas);
									layoutDetail.setAdapter(mAdapter);
								}
								
								// A positive coupon is shown as a deduction and stored in both
								// configBean and couponPay; otherwise couponPay is set to 0, so
								// later "total minus coupon" amounts equal the total.
								if (payOrderBean.getCoupon() > 0) {
									layoutCoupon
											.setVisibility(View.VISIBLE);
									// For example, a coupon of 5 is displayed as "-5.00元".
									tvCouponMoney.setText("-"+String.format("%.2f元",
											payOrderBean.getCoupon()));
									if (payOrderBean.getDiscount() > 0) {
										tvCouponName.setText("代金券 "
												+ payOrderBean.getDiscount()
												+ "折");
									}
									configBean.setPayCoupon(payOrderBean
											.getCoupon());
									couponPay = payOrderBean.getCoupon();

								} else {
									couponPay = 0;
									layoutCoupon.setVisibility(View.GONE);
								}
								
								tvAddress.setText(payOrderBean.getAddress());
								tvCall.setText(payOrderBean.getTel());
								tvOrderTime.setText(payOrderBean.getServicetime());

								// The widget receives the total and the coupon so it can compute
								// amounts on its own side.
								layoutPayMethod.setPayMoney(
										payOrderBean.getTotal()
										 );
								layoutPayMethod.setCouponMoney(payOrderBean
										.getCoupon());
								tvPayMoney.setText(String.format("%.2f元", payOrderBean.getTotal()));
								configBean.setOrderId(order.getOrderId());
								configBean.setBillId(order.getBillId());
								configBean.setOrderCreateTime(payOrderBean
										.getCreateTime());
								configBean.setOrderType(order.getiOrderType());
								configBean.setPayFor(1);
								configBean.setPayAllMoney(payOrderBean.getTotal());
								configBean.setLastUpdateTime(payOrderBean.getUpdateTime());
								
								// bindCard must come after payOrderBean is set, because its
								// fallback branch reads getUnpay from it.
								bindCard();

							} catch (Exception e) {
								// Any parse problem, such as a missing data or serviceList key,
								// puts the loading view into its error state.
								e.printStackTrace();
								finishTask(false);
							}
						}
					}
				});

	}

	/**
	 * 在getOrderDetail() 之后调用
	 * */
	private void bindCard() {
		// Builds the bind request. channelid 36 and ordertype 1 are fixed; cardidlist carries the
		// comma-joined ids of the selected cards when there are any.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", order.getiOrderType() + "");
		params.put("channelid", 36 + "");
		params.put("ordertype", 1 + "");
		params.put("orderid", order.getOrderId());

		if (!TextUtils.isEmpty(cardsId)) {
			params.put("cardidlist", cardsId);
		}

		if (callback > 0) {
			params.put("callbacktag", "" + callback);
		}

		NetworkProxy.getInstance().getProxy(this, params,
				"https://api.example/api/guest/v34/bindcard", null,
				new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						// Returning from other screens reloads again after this point, even if the
						// flag had been cleared to skip one reload.
						needRefresh = true;
						if (bean == null || bean.getCode() != 0) {
							finishTask(false);
						} else {
							try {
								JSONObject json = new JSONObject(bean
										.getsHttpResult()).getJSONObject("data");

								// The lists are rebuilt and discountPay is set to 0 for each
								// response, so repeated bindings do not add up across reloads.
								List<CardInfo> cards = new ArrayList<CardInfo>();
								cardsParam=new ArrayList<CardParam>();
								float stillNeedPay = 0;
								discountPay = 0;
								if (json.has("result")) {
									JSONArray array = json
											.getJSONArray("result");
									if (array.length() > 0) {
										for (int i = 0; i < array
												.length(); i++) {
											CardInfo card = new CardInfo();

											// Array entries that are empty or contain only "{}"
											// are skipped and add no CardParam.
											if (TextUtils.isEmpty(array
													.getString(i).replace("{}",
															""))) {
												continue;
											}
											card.parseJson(array
													.getString(i));
											// stillNeedPay, discount, useCoupon, discountPrice and
											// the two saving strings are overwritten for each
											// card, so the last non-empty card decides them; only
											// discountPay is summed.
											stillNeedPay = card.getStillneedpay();

											discount = card.getDiscount() == 0 ? 1
													: card.getDiscount() / 10.0f;

											// A cannotusetag of 1 marks the coupon as not
											// combinable with the card, which makes the checked
											// listener ask the user to choose between them.
											useCoupon = card.getCannotusetag() == 1 ? false
													: true;
											discountPay += card.getNeedPay();

											discountPrice=card.getDiscountprice();
											
											CardParam param=new CardParam();
											param.setCardDiscount(discount);
											param.setDisCardCut(card.getNeedPay());
											param.setDisCardId(card.getAccountId());
											cardsParam.add(param);

											cards.add(card);
											vipcardparprice = "" + card.getVipcardparprice();
											couponparprice = ""
													+ card.getCouponparprice();
											if (array.getJSONObject(i).has("canusecards")) {
												multiChoice = array
														.getJSONObject(
																i)
														.getInt("canusecards") == 1 ? true
														: false;
											}

										}
									}
								} else {
									// Without a result key there are no cards, stillNeedPay stays
									// 0 and discount becomes 1.
									discount = 1;
								}
								
								layoutPayMethod.setCardInfo(cards);

								layoutPayMethod
										.setStillNeedPay(stillNeedPay);
								// paymentinfo is a JSON string of payment channels that configures
								// the widget's method list.
								Type listType = new TypeToken<List<PayMethodBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<PayMethodBean> datas = gson.fromJson(
										json.getString("paymentinfo"),
										listType);
								layoutPayMethod.configView(datas);

								// The member-card amounts are shown only when the cards deduct
								// something and the widget reports the member option as checked
								// after configView.
								if (discountPay > 0
										&& layoutPayMethod
												.isMemberChecked()) {
									if (discountPrice>0) {
										layoutCard.setVisibility(View.VISIBLE);
										// The label is the discount times ten followed by 折; with
										// a discount of 1 nothing follows the prefix.
										tvCardName.setText("会员卡折扣 "
												+ (discount == 1 ? "" : discount * 10
														+ "折"));
										tvCardMoney.setText(String.format(
												"-%.2f元", discountPrice));
									}else {
										layoutCard.setVisibility(View.GONE);
									}
									
									layoutPayBottom
											.setFinalPay(stillNeedPay);
									layoutPayBottom
											.setMemberPay(discountPay);

									layoutPayMethod
											.setMemberMoney(discountPay);

								} else {
									// Without a member deduction, the bottom bar shows the order's
									// unpaid amount from the detail response.
									layoutPayBottom
											.setFinalPay(payOrderBean
													.getUnpay());
								}
								setPayBtnState();

								// The flag is set before finishTask, so this call can complete the
								// loading once the prepay request has also finished.
								bindFinished = true;
								finishTask(true);
							} catch (Exception e) {
								e.printStackTrace();
								finishTask(false);
							}
						}
					}
				});
	}

	/**
	 * Sends the user id, plus the order and bill ids when they are non-empty; a response value of
	 * -1 starts no timer.
	 */
	private void getCountDown() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserUtils.getInstance().getUserid());
		if (!TextUtils.isEmpty(order.getOrderId())) {
			params.put("orderid", order.getOrderId());
		}
		if (!TextUtils.isEmpty(order.getBillId())) {
			params.put("billid", order.getBillId());
		}
		NetworkProxy.getInstance().getProxy(this, params,
				"api/guest/v32/yzf/getlefttime", null,
				new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						if (bean != null && bean.getCode() == 0) {
							try {
								JSONObject json = new JSONObject(bean
										.getsHttpResult());
								int leftSeconds = json.getInt("data");
								if (leftSeconds != -1) {
									countDown(leftSeconds);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		payUtil.removeCallback();
	}

	/**
	 * Cancels any earlier timer first so that only one timer updates tvTime; the timer ticks once
	 * per second for leftsecond seconds.
	 */
	public void countDown(int leftsecond) {

		if (timer != null) {
			timer.cancel();
		}
		timer = new CountDownTimer(leftsecond * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				// Worked example: 125000 ms is 125 s, minutes 125 / 60 = 2, seconds 125 - 2 *
				// 60 = 5, giving "2分5秒" and "02 : 05".
				lastTime = (int) millisUntilFinished / 1000 / 60 + "分"
						+ (int) (millisUntilFinished / 1000 
						- (int) (millisUntilFinished / 1000 / 60) * 60)
						+ "秒";
				timeCount = String.format("%02d : %02d", (int) millisUntilFinished / 1000 / 60,
						(int) (millisUntilFinished / 1000
						- (int) (millisUntilFinished / 1000 / 60) * 60));
				// Uses timeCountStr, which may already carry the server's prefix text set by
				// getPrepayInfo.
				tvTime.setText(Html.fromHtml(String.format(timeCountStr,
						timeCount)));

			}

			@Override
			public void onFinish() {
				// When the timer ends, a non-cancelable dialog offers only one button, and that
				// button closes this screen.
				tvTime.setText(Html.fromHtml(String.format(
						getString(R.string.time_countdown), "00 : 00")));
				DialogUtil.getInstance().setContext(OrderConfirmActivityV34.this);
				DialogUtil.getInstance().createAlertDiaog("订单确认超时了", "",
						"重新下单", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.getInstance().dismissAlertDialog();
								finish();
							}
						}).setCancelable(false);
			}
		};
		timer.start();
		
	}

	/**
	 * 获取支付信息
	 * */
	private void getPrepayInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", order.getiOrderType() + "");
		params.put("paytype", payType+"");

		NetworkProxy.getInstance().getProxy(OrderConfirmActivityV34.this,
				params, "api/guest/v33/prepayinfo",
				null, new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {

						if (bean == null || bean.getCode() != 0) {
							finishTask(false);
						} else {
							try {
								// The flag is set and finishTask(true) runs before the JSON is
								// parsed; a later JSONException still switches the loading view to
								// error.
								payinfoFinished = true;
								finishTask(true);
								JSONObject json = new JSONObject(bean
										.getsHttpResult())
										.getJSONObject("data");
								timeCountStr = json.getString("prepayShow")
										+ "<font color='#e6454a'>%s</font>";
								prepayAlert = json.getString("prepayAlert");
								cancelOrderAlert = "";
								// Each alert line is followed by a newline, so entries "a" and "b"
								// give "a\nb\n".
								for (int i = 0; i < json.getJSONArray("cancelOrderAlert").length(); i++) {
									cancelOrderAlert = cancelOrderAlert
											+ json.getJSONArray(
													"cancelOrderAlert")
													.getString(i) + "\n";
								}
								tvBottomTip
										.setText(json
												.getString("cancelOrderShow"));
							} catch (JSONException e) {
								e.printStackTrace();
								finishTask(false);
							}
						}
					}
				});
	}

	/**
	 * A success completes the loading only when both the bind and prepay flags are set; a failure
	 * shows the error state at once, whatever the flags are.
	 */
	public void finishTask(boolean success) {
		if (success) {
			if (bindFinished && payinfoFinished) {
				loading.statuesToNormal();
			}
		} else {
			loading.statuesToError();
		}
	}

	@Override
	public void onBackPressed() {

		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createAlertDiaog(
				getString(R.string.cancelpay_dialog_tip), "取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
					}
				}, "确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
						// On confirm, the pay callback is detached before leaving. An order opened
						// from its detail page just finishes; otherwise the main activity is
						// brought up on tab 2 with clear-top and single-top flags.
						if (payUtil.getmCallback() != null) {
							payUtil.removeCallback();
						}
						if (order.isDetail()) {
							finish();
						} else {
							PageJumpClass.getInstance().jumpPagetoMainActivity(
									OrderConfirmActivityV34.this, 2,
									Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_time:
			if (payType == 2) {
				showAlert(TYPE_PREPAYALERT);
			}
			break;
		case R.id.tv_bottom_tip:
			showAlert(TYPE_CANCLEALERT);
			break;
		case R.id.btn_pay:
			// Skipping the reload on return keeps the chosen pay method in place while the payment
			// flow runs; payCallback sets the flag back.
			needRefresh = false;
			collectData();
			try {
				payUtil.payMethod();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layout_user_info:
			// Without a card, the buy-card catalog opens; with cards, the member check is toggled,
			// which fires onCheckedListener.
			if (!layoutPayMethod.hasCard) {
				needRefresh = false;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("isUsed", true);
				params.put("from", "confirm");
				PageJumpClass
						.getInstance()
						.jumpPageBuyCardCatalog(
								this,
								UserUtils.getInstance().getUserPhone(),
								UserUtils.getInstance().getCurrentCityID(),
								params);
			} else {
				layoutPayMethod
						.setMemberCheck(layoutPayMethod.isMemberChecked() ? false
								: true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
	}

	private void showAlert(int type) {
		String title;
		String msg;
		if (type != TYPE_PREPAYALERT) {
			title = "订单取消说明";
		} else {
			title = "温馨提示";
		}
		if (type == TYPE_PREPAYALERT) {
			// The {minute} placeholder gets the last tick's text, or an empty string before the
			// first tick.
			msg = prepayAlert.replace("{minute}", lastTime == null ? "" : lastTime);
		} else {
			msg = cancelOrderAlert;
		}
		DialogUtil.getInstance().setContext(OrderConfirmActivityV34.this);
		DialogUtil.getInstance().createAlertDiaog(title, msg, "我知道了",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
					}
				});
	}

	/**
	 * Copies the selected channel, start URL and split amounts into configBean. The paths are:
	 * card only gives channel 1 and type 1; WeChat gives channel 2 and type 5 with the card or 2
	 * without; Alipay gives channel 3 and type 6 or 3; cash gives channel 7 and type 7.
	 */
	private void collectData() {
		PayMethodBean bean = layoutPayMethod.getCheckedMethod();
		// With neither an external method nor the member card chosen, only a message is shown and
		// configBean is left untouched.
		if (bean == null && !layoutPayMethod.isMemberChecked()) {
			MyHelp.ShowAlertMsg(this, "请选中支付方式");
			return;
		}
		if (bean==null&&layoutPayMethod.isMemberChecked()) {
			configBean
			.setStartPayUrl("https://api.example/api/guest/pay/v34/cardpay");
			configBean.setPayMembers(discountPay);
			configBean.setPayCoupon(couponPay);
			configBean.setPayChannel(1);
			configBean
			.setPayType(1);
		}else {
			// 2: 微信
			if (bean.getPayType() == 2) {
				configBean
				.setStartPayUrl("https://api.example/api/guest/pay/v34/wxpay4orderpay");
				if (layoutPayMethod.isMemberChecked()) {
					configBean.setPayWx(layoutPayMethod.getStillNeedPay());
					configBean.setPayMembers(discountPay);
				}else {
					// Without the card, the external channel pays the total minus the coupon; a
					// total of 100 with a coupon of 10 sends 90.
					configBean.setPayWx(payOrderBean.getTotal()
							- couponPay);
					configBean.setPayMembers(0);
				}
				
				configBean.setPayChannel(2);
				configBean
				.setPayType(layoutPayMethod.isMemberChecked() ? 5
						: 2);
			// 1: 支付宝
			} else if (bean.getPayType() == 1) {
				configBean
				.setStartPayUrl("https://api.example/api/guest/pay/v34/alipay4orderpay");
				if (layoutPayMethod.isMemberChecked()) {
					configBean.setPayAli(layoutPayMethod.getStillNeedPay());
					configBean.setPayMembers(discountPay);
				}else {
					configBean.setPayAli(payOrderBean.getTotal()
							- couponPay);
					configBean.setPayMembers(0);
				}
				
				configBean.setPayChannel(3);
				configBean
				.setPayType(layoutPayMethod.isMemberChecked() ? 6
						: 3);
			// 4: 现金
			}else if (bean.getPayType()==4) {
				configBean
				.setStartPayUrl("https://api.example/api/guest/pay/v34/cardpay");
				// The cash path sets the cash and card amounts only when the member card is
				// checked.
				if (layoutPayMethod.isMemberChecked()) {
					configBean.setPayCash(layoutPayMethod.getStillNeedPay());
					configBean.setPayMembers(discountPay);
				}
				configBean.setPayChannel(7);
				configBean.setPayType(7);
			}
		}

		// The card list goes to the server as a JSON array string only when the member card is
		// used; otherwise an empty string is sent.
		if (layoutPayMethod.isMemberChecked()) {
			Gson gson = new Gson();
			JsonElement cardsJson=gson.toJsonTree(cardsParam,new TypeToken<List<CardParam>>() {
			}.getType());
			configBean.setCardsInfo(cardsJson.getAsJsonArray().toString());
		}else {
			configBean.setCardsInfo("");
		}
		
		payUtil.setPayConfig(configBean);
	}

	@Override
	public void payCallback(PayResultBean bean) {
		needRefresh = true;
		Intent intent = new Intent(this, PayResultActivity.class);
		intent.putExtra("from", "orderConfirm");
		intent.putExtra("msg", bean.getResultMsg());
		// The pay_what extra follows the result's pay type: 3 is Alipay, 2 is WeChat, 1 is member
		// card, and any other value adds none.
		switch (bean.getPayType()) {
		case 3:
			intent.putExtra("pay_what", "alipay");
			break;
		case 2:
			intent.putExtra("pay_what", "wx");
			break;
		case 1:
			intent.putExtra("pay_what", "member");
			break;
		default:
			break;
		}
		// The order id is refreshed from the detail response before the order is passed on.
		order.setOrderId(payOrderBean.getOrderId());
		intent.putExtra("order", order);
		// Result 1 opens the order result page and closes this screen; result 2 only shows a
		// message; 5 and 6 show an alert; every other type opens PayResultActivity, with a result
		// extra for 0, 3 and 4.
		switch (bean.getResultType()) {
		case 1: // 支付成功
			PageJumpClass.getInstance().jumpPagetoOrderResultActivity(this,
					order);
			payUtil.removeCallback();
			finish();
			return;
		case 0:
			intent.putExtra("result", "false");
			break;
		case 2: // 取消支付
			MyHelp.ShowAlertMsg(this, "取消支付");
			return;
		case 3:
			intent.putExtra("result", "short");
			break;
		case 4:
			intent.putExtra("result", "none");
			break;
		case 5:
		case 6:
			payAlert(bean.getResultMsg(), bean.getResultType());
			return;
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * The dialog cannot be dismissed by back. Type 6 opens the order detail page with clear-top;
	 * any other type reloads this screen through init().
	 */
	private void payAlert(String msg, final int type) {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance()
				.createAlertDiaog(
						"温馨提示",
						msg,
						0,
						type == 6 ? "我知道了"
								: "刷新账单", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.getInstance().dismissAlertDialog();
								// 6: 跳转订单详情，其他: 刷新账单
								if (type == 6) {
									// Single-top with clear-top reuses an existing detail activity
									// already on the stack instead of stacking a new one.
									Intent intent = new Intent();
									intent.setClass(
											OrderConfirmActivityV34.this,
											OrderDetailActivity.class);
									intent.putExtra("order", order);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								} else {
									init();
								}
							}
						}).setCancelable(false);
	}

	@Override
	public void otherMethodClicked(int type) {
		// A still-to-pay amount of 0 means the cards covered everything, so choosing another
		// method drops the card amounts and shows the unpaid total; otherwise the card remainder
		// is shown only while the member card stays checked.
		if (layoutPayMethod.getStillNeedPay() == 0) {
			layoutPayBottom.setFinalPay(payOrderBean.getUnpay());
			layoutPayBottom.setMemberPay(0);
			layoutCard.setVisibility(View.GONE);
		}else {
			if(layoutPayMethod.isMemberChecked()){
				layoutPayBottom.setFinalPay(layoutPayMethod.getStillNeedPay());				
			}else {
				layoutPayBottom.setFinalPay(payOrderBean.getUnpay());				
			}
		}
		
		layoutPayBottom.load();
	}


	private void unBindCoupon() {
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createLoginWaitting("正在解绑优惠券");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderid", order.getOrderId());
		// A discount id of "0" asks the server to detach the order's coupon.
		params.put("discountid", "0");
		NetworkProxy.getInstance().getProxy(this, params,
				"api/guest/changeDiscount", null,
				new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						DialogUtil.getInstance().dismissAlertDialog();
						if (bean == null || bean.getCode() != 0) {
							MyHelp.showcustomAlert(
									OrderConfirmActivityV34.this, "切换支付方式失败");

							// Unbinding failed and the coupon still applies, so the member card
							// is unchecked without the confirmation dialog.
							showDialog=false;
							layoutPayMethod.setMemberCheck(false);
						}else {
							MyHelp.showcustomAlert(OrderConfirmActivityV34.this, "解绑优惠券成功");
							// Only the detail and bind requests run again: payinfoFinished stays
							// true because the prepay text is still valid, so the loading
							// completes when bindCard finishes.
							bindFinished=false;
							payinfoFinished=true;
							loading.statuesToInLoading();
							showDialog=true;
							getOrderDetail();
						}
					}
				});
	}
	
	/**
	 * Keeps the bottom bar, the card row and the widget in step with the member checkbox, asking
	 * for confirmation where a coupon or a discount would be lost.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
		
			if (isChecked) {
				// This case applies when the bound card cannot be combined with the applied
				// coupon: the user either unchecks the card with no further prompt or unbinds the
				// coupon and reloads.
				if (!useCoupon && couponPay > 0) {
					DialogUtil.getInstance()
							.setContext(OrderConfirmActivityV34.this);
					String content = "所选代金券不可与会员卡同时使用，使用会员卡将不享受代金券优惠。\n"
							+ " 代金券省: "
							+ couponparprice
							+ "元 会员卡最多省: " + vipcardparprice;

					DialogUtil
							.getInstance()
							.createAlertDiaog("", content, 0,
									"不用会员卡", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											DialogUtil.getInstance()
													.dismissAlertDialog();
											showDialog=false;
											layoutPayMethod.setMemberCheck(false);

										}
									}, "使用会员卡", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											DialogUtil.getInstance()
													.dismissAlertDialog();
											unBindCoupon();
										}
									}).setCancelable(false);

				} else {
					// When the cards cover the whole amount, any selected external method is
					// cleared.
					if (layoutPayMethod.getStillNeedPay()==0) {
						layoutPayMethod.clearOtherChecked();
					}
					layoutPayBottom.setFinalPay(layoutPayMethod
							.getStillNeedPay());
					layoutPayBottom.setMemberPay(discountPay);

					layoutPayMethod.showCardsLayout(true);
					
					if (discountPrice>0) {
						layoutCard.setVisibility(View.VISIBLE);
					}
				}

			} else {// 未选中时

				// The warning appears only when the card actually discounts and the dialog was not
				// suppressed for this event.
				if (showDialog && discount < 1) {
					DialogUtil.getInstance().setContext(OrderConfirmActivityV34.this);

					DialogUtil
							.getInstance()
							.createAlertDiaog(
									"不使用会员卡,将不能享受折扣,确定更换支付方式?",
									"不换了", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Re-checking the card runs this listener again
											// through the checked branch, which restores the card
											// amounts.
											layoutPayMethod.setMemberCheck(true);
											if (layoutPayMethod
													.getStillNeedPay() == 0) {
												layoutPayMethod
														.clearOtherChecked();
											}
											DialogUtil.getInstance()
													.dismissAlertDialog();

										}
									}, "更换", new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											DialogUtil.getInstance()
													.dismissAlertDialog();
											// Switching away shows the total minus the coupon, not
											// the unpaid amount used elsewhere.
											layoutPayMethod.showCardsLayout(false);
											layoutPayBottom
													.setFinalPay(payOrderBean
															.getTotal() - couponPay);
											layoutPayBottom.setMemberPay(0);
											layoutCard.setVisibility(View.GONE);
										}
									}).setCancelable(false);

				} else {
					layoutPayBottom.setFinalPay(payOrderBean.getTotal()
							- couponPay);
					layoutPayBottom.setMemberPay(0);
					layoutCard.setVisibility(View.GONE);
					layoutPayMethod.showCardsLayout(false);
				}
			}
			
			// Set back to true after every event, so a suppression affects only the one change
			// that follows it; the dialog buttons run later, after this reset.
			showDialog=true;
			setPayBtnState();
		}
	};
	
	
	@Override
	public void onCardClick(List<CardInfo> selectCards, CardInfo card) {

		MemberCardManager mamger = new MemberCardManager(OrderConfirmActivityV34.this);
		Map<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("type",order.getiOrderType());
		hashMap.put("ORDER_ID", order.getOrderId());
		hashMap.put("ORDER_TYPE",1);
		hashMap.put("CURR_USE_MONEY", payOrderBean.getTotal());
		
		hashMap.put("use_flag", true);
		hashMap.put("from", "confirm");

		// Current selections are passed as account ids, and SELECT_MODE is 1 when the server
		// allows multiple cards, otherwise 0.
		List<Long> selectIds = new ArrayList<Long>();
		for (CardInfo card2 : selectCards) {
			selectIds.add(Long.valueOf(card2.getAccountId()));
		}
		hashMap.put("SELECT_CARD_IDS",selectIds);
		hashMap.put("SELECT_MODE",multiChoice?1:0);
		mamger.setBussinessParams(hashMap);
		mamger.startSelectMemberCard();
		needRefresh = false;
		mamger.setLoadCardCallBack(new MemberCardManager.LoadCardCallBack() {

			@Override
			public void OnLoadFinish(int code, Object object) {
			}

			@Override
			public void OnSelectFinish(Object object) {

				init();

				// Builds a comma-terminated id list, for example "11,12," for ids 11 and 12, which
				// becomes cardidlist in the next bind request.
				String cardId = "";
				if (object != null) {

					List<MemberCardBean> lists = (List<MemberCardBean>) object;
					for (MemberCardBean memberCardBean : lists) {
						cardId = cardId + memberCardBean.getAccountId() + ",";
					}
				}

				cardsId = cardId;
				callback = 1;

				// These flags repeat the coupon-unbind pattern: the prepay data is kept and only
				// the detail-then-bind chain decides when loading finishes.
				bindFinished = false;

				payinfoFinished = true;

				loading.statuesToInLoading();
				getOrderDetail();

			}
		});

	}
	
	/**
	 * The pay button is disabled only when neither the member card nor any external method is
	 * selected.
	 */
	private void setPayBtnState() {
		if (!layoutPayMethod.isMemberChecked()&&layoutPayMethod.getCheckedMethod()==null) {
			layoutPayBottom.setBtnEnabled(false);
		}else {
			layoutPayBottom.setBtnEnabled(true);
		}
	}

}
