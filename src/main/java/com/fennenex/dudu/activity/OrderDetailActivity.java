/*
 * Shows one order's details fetched from the server and lets the user cancel, pay, rate, rebook,
 * share or swap a voucher on it. initContentView finds the views, takes an order id from jump
 * parameters, a serialized OrderBean extra or an "orderid" string extra, and calls getOrder.
 * getOrder's callback replaces the shared order field, publishes it to OrderFragment.newOrderBean
 * and calls fillContentWithData, which fills the detail lists, progress icons, buttons and,
 * through setComment, the rating area. Cancelling, voucher changes and coupon results all end by
 * calling getOrder again, so the screen is rebuilt from fresh server data rather than patched. A
 * CountDownTimer shows the payment time left for states 7 and 12; onPause cancels it and onResume
 * asks the server for a fresh value.
 */
package com.fennenex.dudu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ImgAdapter;
import com.fennenex.dudu.adapter.OrderDetialAdapter;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.CouponBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.OrderDetailBean;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.fragment.OrderFragment;
import com.fennenex.dudu.helper.OrderHelper;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.CouponManagerV2;
import com.fennenex.dudu.manager.ImageReviewManager;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.share.ShareBase;
import com.fennenex.dudu.share.ShareMainActivity;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.LogHelp;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.PreferenceUtil;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.ExpandableHeightGridView;
import com.fennenex.dudu.views.FlowLayout;
import com.fennenex.dudu.views.JZRatingBar;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.fennenex.dudu.views.ScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.wuba.photolib.util.ImageItem;
import org.wuba.photolib.util.ImageLoader;

/**
 * 根据传入的OrderBean来填充订单数据信息
 */
public class OrderDetailActivity extends BaseActivity {

	private JZTextView mjName, mjTaocan, mjHaoshi;
	private ImageView mjImg;
	private Context mContext;
	protected CouponManagerV2 mCouponManager;
	private RelativeLayout order_coupon_layout;
	private JZTextView order_coupon_button, mysteryTitle;
	private TextView personTitle, person;
	private RelativeLayout mysteryRelative, mjMeeage, button_Relative, call;
	private JZTextView money_coupon;
	private Button callPhone, gotocomment, gotopay, share, gotoCreratOrderBtn;
	/**
	 * Current order. It starts as the bean passed in the intent, or null, and is replaced on each
	 * successful getOrder response. Click handlers and callbacks read this field when they run,
	 * not when they were created, so they always see the latest fetched order.
	 */
	private OrderBean order = null;
	private ListView listview, contentlist_money;
	private JZTextView textComment,tvTime;
	private JZTextView tvAnonymousFlag;// 标记匿名评价
	private JZTextView texttime;
	private FlowLayout layoutTag;
	private LinearLayout  line_cancle, linear_addcomment,linearEvaluate,textLine;
	private JZTextView addCommnet, textCancle, textCommentTip,textAddEvaluate;
	private JZRatingBar bar_noclick;
	private View placeHold;
	private View placeHold1;
	private ImageView arrow;
	private RequestLoadingWeb requestLoading;
	/**
	 * Payment countdown. countDown cancels any running timer before creating a new one, and
	 * onPause cancels it, so at most one timer updates tvTime.
	 */
	private CountDownTimer timer;
	private LinearLayout textCommentLine;
	/**
	 * Latest detail request; each getOrder call overwrites the reference with a new task.
	 */
	private CommanNewTask getOrderTask;

	private String TAG = "OrderDetailActivity";
	private int[] resId = { R.drawable.start_order, R.drawable.sendorder,
			R.drawable.driverhome, R.drawable.order_finish };

	private OrderHelper orderHelper;
	// 评论图片显示gridview
	private ExpandableHeightGridView evaluationPic, appendEvaluationPic;
	private OrderDetialAdapter adapter;
	private OrderDetialAdapter adapterMoney;
	private ImgAdapter imgAdapter;
	private ImgAdapter appendimgAdapter;
	/**
	 * Picture items for the first rating. fillContentWithData clears this list and setComment
	 * appends to it; the image viewer is opened on it by tapped position, so it must match what
	 * the grid adapter shows.
	 */
	ArrayList<ImageItem> evaluationList = new ArrayList<ImageItem>();
	/**
	 * Same role as evaluationList, but for the pictures attached to an appended comment.
	 */
	ArrayList<ImageItem> appendvaluationList = new ArrayList<ImageItem>();


	@Override
	protected void initContentView() {
		mContext = this;
		orderHelper = OrderHelper.getInstance();
		setContentView(R.layout.activity_orderdetail);
		DialogUtil.getInstance().setContext(this);
		// May be null when the activity is started with only an id string, for example through
		// getIntent(Context, String).
		order = (OrderBean) getIntent().getSerializableExtra("order");
		share = (Button) findViewById(R.id.layout_share_btn);
		layoutTag = (FlowLayout) findViewById(R.id.layout_tags);
		money_coupon = (JZTextView) findViewById(R.id.money_coupon);
		
		call = (RelativeLayout) findViewById(R.id.call);
		personTitle = (TextView) findViewById(R.id.person_txttitle);
		person = (TextView) findViewById(R.id.txtinfo);
		callPhone = (Button) findViewById(R.id.btnCreatOrder);
		textCancle = (JZTextView) findViewById(R.id.textCancle);
		contentlist_money = (ListView) findViewById(R.id.contentlist_money);
		arrow = (ImageView) findViewById(R.id.arrow);
		placeHold = findViewById(R.id.place_hold);
	
		tvTime=(JZTextView) findViewById(R.id.tv_time);

		placeHold1 = findViewById(R.id.place_hold1);
		tvAnonymousFlag = (JZTextView) findViewById(R.id.tv_anonymous_flag);
		mjHaoshi = (JZTextView) findViewById(R.id.mj_haoshi);
		mjImg = (ImageView) findViewById(R.id.mjUrl);
		mjName = (JZTextView) findViewById(R.id.mj_name);
		mjTaocan = (JZTextView) findViewById(R.id.mj_taocan);
		mjMeeage = (RelativeLayout) findViewById(R.id.mj_message);
		button_Relative = (RelativeLayout) findViewById(R.id.button_Relative);
		line_cancle = (LinearLayout) findViewById(R.id.line_cancle);
	
		linear_addcomment = (LinearLayout) findViewById(R.id.linear_addcomment);

		mysteryTitle = (JZTextView) findViewById(R.id.mysteryTitle);
		mysteryRelative = (RelativeLayout) findViewById(R.id.mystery);
		evaluationPic = (ExpandableHeightGridView) findViewById(R.id.evaluationPic);
		appendEvaluationPic = (ExpandableHeightGridView) findViewById(R.id.appendEvaluationPic);

		// A retry tap fetches again only while the loader is in its error state and an order is
		// held. When only an id came in and the first load failed, order is still null, so the tap
		// has no effect.
		requestLoading = new RequestLoadingWeb(this.getWindow());
		requestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR
						&& order != null)
					getOrder(order.getOrderId());
			}
		});

		// Order id sources in priority order: jump-manager parameters, whose "orderid" entry must
		// be present because toString is called on it, then the serialized bean, then a non-blank
		// "orderid" string extra. If none match, no request is sent.
		if (intentParam != null) {
			getOrder(intentParam.get("orderid").toString());
		} else if (order != null) {
			getOrder(order.getOrderId());
		} else if (getIntent().getStringExtra("orderid") != null
				&& getIntent().getStringExtra("orderid").trim().length() > 0) {
			getOrder(getIntent().getStringExtra("orderid"));
		}
		// A "tucao" extra opens the call prompt for the support line. A member with a non-blank
		// phone gets the vip number; everyone else gets the standard one. getUserPhone() is
		// trimmed directly, so it must not return null.
		if ("tucao".equals(getIntent().getStringExtra("tucao"))) {
			if (UserUtils.getInstance().getUserPhone().trim().length() > 0 && UserUtils.getInstance().getIsMember()){
				assureCallPhone(OrderDetailActivity.this, null,
						getString(R.string.vip_phone));
			}else{
				assureCallPhone(OrderDetailActivity.this, null,
						getString(R.string.phone));
			}
			
		}
		// DialogUtil is a shared instance, so its context is pointed back at this activity after
		// setup. Other methods here do the same before showing dialogs.
		DialogUtil.getInstance().setContext(this);
	}

	/**
	 * Handles reuse of an existing instance. Jump parameters win first. Otherwise the bean from
	 * the new intent replaces order, and its trimmed id must be non-blank. There is no plain
	 * string-extra fallback here, unlike initContentView.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		HashMap<String, Object> param = JumpManager.getInstance()
				.getNewIntentData(intent);
		if (param != null) {
			getOrder(param.get("orderid").toString());
		} else {
			order = (OrderBean) intent.getSerializableExtra("order");
			if (order != null && order.getOrderId() != null
					&& order.getOrderId().trim().length() > 0) {
				getOrder(order.getOrderId().trim());
			}
		}
		if ("tucao".equals(intent.getStringExtra("tucao"))) {
			if (UserUtils.getInstance().getUserPhone().trim().length() > 0 && UserUtils.getInstance().getIsMember()){
				assureCallPhone(OrderDetailActivity.this, null,
						getString(R.string.vip_phone));
			}else{
				assureCallPhone(OrderDetailActivity.this, null,
						getString(R.string.phone));
			}
			
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText(R.string.orderdetail_title);
	}

	/**
	 * While payment is pending (state 7 or 12) with time left, the remaining seconds are fetched
	 * again, because onPause cancelled the timer. getOrder is asynchronous, so on the first resume
	 * order is still the intent bean or null.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (order != null&&(order.getiOrderState() == 7||order.getiOrderState() == 12)&&order.getLefttime() != 0) {
			getCountDown();
		}
	}

	/**
	 * Builds an intent that carries only the id string, which initContentView handles in its third
	 * branch.
	 */
	public static Intent getIntent(Context mContext, String orderId) {
		Intent intent = new Intent(mContext, OrderDetailActivity.class);
		intent.putExtra("orderid", orderId);
		return intent;
	}

	/**
	 * Layout onClick handler. OrderHelper is a shared instance holding the order it acts on, so
	 * the current order is handed to it before each action.
	 */
	public void gotocommnet(View view) {
		orderHelper.setOrder(order, this);
		orderHelper.clickOrderValuate(null);

	}

	public void gotoCreatOrder(View view) {
		orderHelper.setOrder(order, this);
		orderHelper.clickCreatOrder();
	}

	// 设置支付
	public void gotopay(View view) {
		orderHelper.setOrder(order, this);
		orderHelper.clickOrderPay("orderDetail", null);
	}

	/**
	 * Taps are debounced through the persisted "last_order_time" value. A tap at 10,000 ms stores
	 * that time, and a tap at 11,500 ms is ignored because 1,500 < 2,000. Because the value lives
	 * in preferences, the window also covers taps made on other screens that use the same key.
	 */
	public void cancleOrderClick(View view) {
		long date = System.currentTimeMillis();
		if (date - PreferenceUtil.getLong(this, "last_order_time") >= 2000) {
			PreferenceUtil.WriteLong(this, "last_order_time", date);

			// Order types 2, 16, 20 and 27 cannot be cancelled in the app. The user is offered a
			// call to support instead. All other types go through OrderHelper's cancel flow.
			if (order.getiOrderType() == 2 || order.getiOrderType() == 16
					|| order.getiOrderType() == 20 || order.getiOrderType() == 27) {
				try {
					APPYOUMENG.eventLog(this, "order_cancle");
					DialogUtil.getInstance().createAlertDiaog(
							"确认要联系客服取消订单？", "联系客服", new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									DialogUtil.getInstance()
											.dismissAlertDialog();

									// Members dial the vip number. ACTION_CALL places the call
									// directly instead of opening the dialer, which Android only
									// allows with the CALL_PHONE permission.
									Intent phoneIntent = null;
									if (UserUtils.getInstance().getIsMember())
										phoneIntent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:"
														+ getString(R.string.vip_phone)));
									else
										phoneIntent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:"
														+ getString(R.string.phone)));
									startActivity(phoneIntent);
									APPYOUMENG.eventLog(OrderDetailActivity.this, "order_assurecancle");
								}
							}, "不联系", new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									DialogUtil.getInstance()
											.dismissAlertDialog();
								}
							});
				} catch (Exception e1) {
					// If building the dialog throws, any half-shown alert is closed so the screen
					// is not left blocked.
					DialogUtil.getInstance().dismissAlertDialog();
				}

			} else {
				orderHelper.setOrder(order, this);
				orderHelper
						.getCancelOrderMessage(new OnSuccessListener() {
							@Override
							public void onSuccess(CommonBean commonBean) {
								// The waiting dialog is closed before the outcome is reported.
								// Only code 0 counts as success, and it triggers a refetch so the
								// cancelled state and its buttons are redrawn.
								DialogUtil.getInstance()
										.dissmissLoginWaittingDialog();
								if (commonBean != null
										&& commonBean.getCode() == 0) {
									MyHelp.showcustomAlert(
											OrderDetailActivity.this, "订单取消成功！");
									getOrder(order.getOrderId());
								} else {
									MyHelp.showcustomAlert(
											OrderDetailActivity.this, "订单取消失败！");
								}
							}
						});
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens a web page through MyHelp.showImgWeb before this screen finishes with a left
		// slide transition.
		MyHelp.showImgWeb(this,
				"http://app.example/lirencore/home/order/index?1=1");

		finish();
		MyHelp.acitvityTransition(this, R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the coupon picker. A couponId of -1 means no id was returned, and nothing
		// changes.
		if (requestCode ==MyCouponActivity.ORDER_DETAIL_COUPON && data != null) {
			long couponId = data.getLongExtra("couponId", -1);
			if (couponId != -1) {
				// With no voucher text on the order, only a positive id triggers a refetch, and -2
				// hides the amount. Any other value, such as 0, leaves the screen as it is. If the
				// order already shows a voucher, every returned id except -1 triggers a refetch.
				if (StringUtils.isEmpty(order.getYouhui())) {
					if (couponId > 0) {
						getOrder(order.getOrderId());
					} else if (couponId == -2) {
						money_coupon.setVisibility(View.GONE);
					}
				} else {

					getOrder(order.getOrderId());
				}
			}
		}

	}

	/**
	 * Rebuilds every section from the current order. The progress strip has its own try, so a
	 * failure there does not stop the rest. Everything else shares one try, so an exception
	 * partway leaves the later views as they were and is only printed.
	 */
	private void fillContentWithData(int state) {
		try {
			changePicbyState(state);
		} catch (Exception e1) {

		}

		try {
			if (!StringUtils.isEmptyNull(order.getMysteryTitle())) {
				mysteryRelative.setVisibility(View.VISIBLE);
				mysteryTitle.setText(order.getMysteryTitle());

				mysteryRelative.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PageJumpClass.getInstance().jumpPagetoWebActivity(
								mContext, "", order.getMysteryUrl());

					}
				});
			} else {
				mysteryRelative.setVisibility(View.GONE);
			}

			// setComment appends to these lists. Without clearing them first, each refetch would
			// add the pictures again.
			evaluationList.clear();
			appendvaluationList.clear();

			share.setVisibility(order.isShareBtnShow() ? View.VISIBLE
					: View.GONE);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getShareInfo(order);
				}
			});

			// Both adapters are recreated on every fill, so the lists never hold rows from an
			// earlier order.
			listview = (ScrollListView) findViewById(R.id.contentlist);
			adapter = new OrderDetialAdapter(this, order);

			adapterMoney = new OrderDetialAdapter(this, order);

			ArrayList<OrderDetailBean> keysort = new ArrayList<OrderDetailBean>();
			ArrayList<OrderDetailBean> keysortMoney = new ArrayList<OrderDetailBean>();
			// 处理keysort排序字段
			if (!StringUtils.isEmptyNull(order.getKeysort())) {
				// keysort is a JSON array of keys. Each key names an object in the order detail
				// JSON, with "k" as the row title and "v" as its value. A key missing from the
				// detail JSON throws, which ends the whole fill. The detail JSON is parsed again
				// for every key.
				JSONArray orderkey = new JSONArray(order.getKeysort());

				for (int i = 0; i < orderkey.length(); i++) {
					String key = orderkey.getString(i);

					JSONObject field = new JSONObject(
							order.getOrderDetailJson()).getJSONObject(key);
					OrderDetailBean bean = new OrderDetailBean();
					bean.setTitle(field.getString("k"));
					bean.setValue(field.getString("v"));
					bean.setKey(key);
					// The voucher row goes to the money list only when it has a value and the
					// voucher cannot be changed (allowchangediscount 0). Otherwise it is dropped,
					// because the voucher row below shows it. Example: keys ["total_price","x"]
					// with both values non-empty put total_price in the money list and x in the
					// main list.
					if ("cash_coupon".equals(key)) {
						if (!StringUtils.isEmptyNull(bean.getValue())
								&& order.getAllowchangediscount() == 0) {
							keysortMoney.add(bean);
						} 
					} else if (!StringUtils.isEmptyNull(bean.getValue())
							&& ("service_price".equals(key)
									|| "total_price".equals(key)
									|| "detergent".equals(key)
									|| "cash_coupon".equals(key)
									|| "refund_money".equals(key)
									|| "paid_money".equals(key)
									|| "attach_service".equals(key)
									|| "card_discount".equals(key) || "zhidingfei"
										.equals(key))) {
						keysortMoney.add(bean);
					}
					else {
						// Rows that are empty, or that are shown in their own sections (service
						// person, phone, elapsed time, manicure name and package, mystery user),
						// are left out of the main list.
						if (!StringUtils.isEmptyNull(bean.getValue())
								&& !"mystery_user".equals(key) // 神秘人
								&& !"phone".equals(key) && !"service_person".equals(key)
								&& !"service_time_elapsed".equals(key)
								&& !"mjname".equals(key)
								&& !"mjpackage".equals(key)) {
							keysort.add(bean);
						}
					}
				}
			}
			adapter.setKeySort(keysort);

			// 服务人员信息
			if (!StringUtils.isEmptyNull(order.getTxtperson())) {
				
				call.setVisibility(View.VISIBLE);
				personTitle.setText(order.getTxtpersonTitle());
				person.setText(order.getTxtperson());
				// The call button appears only for a mobile number that is non-empty and not "0".
				// INVISIBLE rather than GONE keeps the row's layout spacing.
				if (!StringUtils.isEmptyNull(order.getTxtMobile())&&!"0".equals(order.getTxtMobile())) {
					callPhone.setVisibility(View.VISIBLE);
					callPhone.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyHelp.assureCallPhone(mContext,
									order.getTxtperson(),
									order.getTxtMobile());
						}
					});
				}
				else{
					callPhone.setVisibility(View.INVISIBLE);
				}

			}

			else {
				call.setVisibility(View.GONE);
			}
			// The money section and its divider appear only when at least one money row survived
			// the filtering above.
			if (keysortMoney.size() > 0) {
				findViewById(R.id.line_money).setVisibility(View.VISIBLE);
				contentlist_money.setVisibility(View.VISIBLE);
				adapterMoney.setKeySort(keysortMoney);
				contentlist_money.setAdapter(adapterMoney);
				// Disabling the lists turns off row clicks; they are for display only.
				contentlist_money.setEnabled(false);
			}
			else{
				findViewById(R.id.line_money).setVisibility(View.GONE); 
				contentlist_money.setVisibility(View.GONE);
			}

			textComment = (JZTextView) findViewById(R.id.text_comment);
			texttime = (JZTextView) findViewById(R.id.user_time);
			addCommnet = (JZTextView) findViewById(R.id.text_addcomment);

			listview.setAdapter(adapter);
			listview.setEnabled(false);

			// The manicure block is hidden only when the id is 0 and the type, package and
			// duration are all empty. Otherwise each text follows its own value: name and duration
			// become INVISIBLE and keep their space, while the package collapses with GONE.
			if (order.getManicureId() == 0
					&& StringUtils.isEmptyNull(order.getManicureType())
					&& StringUtils.isEmptyNull(order.getManicureTaoCan())
					&& StringUtils.isEmptyNull(order.getManicureTimeValue())) {

				mjMeeage.setVisibility(View.GONE);
			} else {
				mjMeeage.setVisibility(View.VISIBLE);
				mjName.setVisibility(StringUtils.isEmptyNull(order
						.getManicureType()) ? View.INVISIBLE : View.VISIBLE);
				mjTaocan.setVisibility(StringUtils.isEmptyNull(order
						.getManicureTaoCan()) ? View.GONE : View.VISIBLE);
				mjHaoshi
						.setVisibility(StringUtils.isEmptyNull(order
								.getManicureTimeValue()) ? View.INVISIBLE
								: View.VISIBLE);

				mjName.setText(order.getManicureType());
				mjTaocan.setText(order.getManicureTaoCan());
				mjHaoshi.setText(order.getManicureTimeValue());

				ImageLoader.getInstance().displayUrl(
						order.getManicureImageUrl(), mjImg);

				if (!StringUtils.isEmptyNull(order.getManicureImageJumpUrl())) {
					mjImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							PageJumpClass.getInstance().jumpPagetoWebActivity(
									mContext, "",
									order.getManicureImageJumpUrl());

						}
					});
				}

				// In state 4 the divider under the manicure block is hidden.
				if (order.getiOrderState() == 4) {
					findViewById(R.id.manicure_order_line).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.manicure_order_line).setVisibility(
							View.VISIBLE);
				}
			}

			order_coupon_layout = (RelativeLayout) findViewById(R.id.order_coupon_layout);
			order_coupon_button = (JZTextView) findViewById(R.id.order_coupon_button);
			// allowchangediscount 0 hides the voucher row and 1 shows it. Any other value leaves
			// the row as the layout or an earlier fill left it.
			if (order.getAllowchangediscount() == 0) {
				order_coupon_layout.setVisibility(View.GONE);
			} else if (order.getAllowchangediscount() == 1) {
				order_coupon_layout.setVisibility(View.VISIBLE);
				
				if (!StringUtils.isEmpty(order.getYouhui())) {
					
					// youhui ending in "元" is split on a comma into the voucher name and an
					// amount. For "满100减10,-10元" the button reads "代金券  满100减10" and the amount
					// shows "-10" in dark text followed by "元". An amount containing "-0.0元" is
					// blanked. With no comma, the whole text minus its last character becomes the
					// amount.
					if (order.getYouhui().endsWith(("元"))) {
						if(order.getYouhui().contains(",")){
							String youhui[] = order.getYouhui().split(",");
							
						final String couponHtml = "<font color='#292d33'>" + youhui[1].substring(0, youhui[1].length() - 1)
								+ "</font>元";
						money_coupon.setText(Html.fromHtml(couponHtml));
						if(youhui[1].contains("-0.0元")){
							money_coupon.setText("");
						}
						order_coupon_button.setText("代金券  " + youhui[0]);
						}else{
							final String couponHtml = "<font color='#292d33'>" + order.getYouhui().substring(0, order.getYouhui().length() - 1)
									+ "</font>元";
							money_coupon.setText(Html.fromHtml(couponHtml));
							order_coupon_button.setText("代金券" );
						}
						money_coupon.setVisibility(View.VISIBLE);
					} else {
						money_coupon
								.setText(StringUtils.isEmptyNull(order
										.getYouhui()) ? "请选择代金券" : order
										.getYouhui());
						money_coupon.setVisibility(View.VISIBLE);
						order_coupon_button.setText("代金券");
					}
				}else{
					// With no voucher text, the button label is cleared and money_coupon keeps
					// whatever it showed before.
					order_coupon_button.setText("");
				}

				// Opens the coupon picker in order-modify mode. A null selection sends "0" to
				// exchangeCoupon; otherwise the chosen coupon's id is sent. Both paths refetch on
				// success.
				order_coupon_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCouponManager = new CouponManagerV2(mContext);

						mCouponManager
								.setLoadConponCallBack(new CouponManagerV2.LoadConponCallBack() {

									@Override
									public void OnLoadFinsih(int code, Object object) {
									}

									@Override
									public void OnSelectFinsih(int code,
											Object object) {
										if (object == null) {
											exchangeCoupon("0");
										} else {
											CouponBean bean = (CouponBean) object;
											exchangeCoupon("" + bean.getId());
										}
									}
								});
						Map<Object, Object> map = new HashMap<Object, Object>();
						map.put("orderid", order.getOrderId());
						map.put("ismodifyorder", true);
						mCouponManager.setBussinessParams(map);
						mCouponManager.startSelectCouponActivity();

					}
				});
			}

			bar_noclick = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
			Button cancleBtn = (Button) findViewById(R.id.canclebtn);
			Button gotopay = (Button) findViewById(R.id.gotopay);
			gotopay.setVisibility(View.GONE);
			gotocomment = (Button) findViewById(R.id.gotocommnet);
			// The label is reset on every fill, because the branches below and setComment may
			// change it to "追加评论" or "服务完成".
			gotocomment.setText("　评价　");
			gotoCreratOrderBtn = (Button) findViewById(R.id.gotocreatorder);
			gotoCreratOrderBtn
					.setVisibility(order.getShowRebookBtn() == 1 ? View.VISIBLE
							: View.GONE);
			linearEvaluate = (LinearLayout) findViewById(R.id.linear_evaluate);
			 textAddEvaluate = (JZTextView) findViewById(R.id.text_addcomment);

			if (!StringUtils.isEmptyNull(order.getMessage())) {
				line_cancle.setVisibility(View.VISIBLE);
				textCancle.setVisibility(View.VISIBLE);
				textCancle.setText(order.getMessage());
			} else {
				line_cancle.setVisibility(View.GONE);
				textCancle.setVisibility(View.GONE);
			}

			if (order.isShowcanclebtn()) {
				cancleBtn.setVisibility(View.VISIBLE);
			} else {
				cancleBtn.setVisibility(View.GONE);
			}

			if (order.isAnonymous()) {//匿名评论
				tvAnonymousFlag.setVisibility(View.VISIBLE);
			} else {
				tvAnonymousFlag.setVisibility(View.GONE);
			}
			
			
			textCommentLine = (LinearLayout) findViewById(R.id.text_evaluate_line);
			textLine = (LinearLayout) findViewById(R.id.text_line);
			textCommentTip = (JZTextView) findViewById(R.id.text_evaluate_tip);

			// One button serves both the first rating and an appended comment; the first rating
			// takes precedence when both flags are set.
			if (order.isShowCommentBtn()) {
				gotocomment.setVisibility(View.VISIBLE);
			} else if (order.isShowAddCommentBtn()) {
				gotocomment.setVisibility(View.VISIBLE);
				gotocomment.setText("追加评论");
			} else {
				gotocomment.setVisibility(View.GONE);
			}
			if (order.isShowpaybtn()) {
				gotopay.setVisibility(View.VISIBLE);
			}
			// The bottom bar collapses only when all five action buttons are GONE. This check must
			// run after each of their visibilities has been set above.
			if(gotopay.getVisibility()==View.GONE&&gotocomment.getVisibility()==View.GONE
					&&gotoCreratOrderBtn.getVisibility()==View.GONE&&share.getVisibility()==View.GONE&&cancleBtn.getVisibility()==View.GONE)
			{
				button_Relative.setVisibility(View.GONE);
			}
			else{
				button_Relative.setVisibility(View.VISIBLE);
			}
			// Runs last because it uses the comment views found above, and in some states it
			// relabels gotocomment.
			setComment();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Chooses the rating layout from commentstate. State 2 shows the first rating with its
	 * pictures and hides the append area. State 1 hides the rating. State 3 shows the rating plus
	 * any appended text and pictures. Other values hide everything. In state 1, and in state 0, a
	 * type-31 order with the finish flag relabels the button to "服务完成".
	 */
	private void setComment() {
		if (2 == order.getCommentstate()) {

			linearEvaluate.setVisibility(View.VISIBLE);
			textAddEvaluate.setVisibility(View.VISIBLE);

			// With no rating text, the placeholders are shown so the block keeps its height.
			if (StringUtils.isEmptyNull(order.getDesc())) {
				textComment.setVisibility(View.GONE);
				placeHold.setVisibility(View.VISIBLE);
				placeHold1.setVisibility(View.VISIBLE);

			} else {
				placeHold.setVisibility(View.GONE);
				placeHold1.setVisibility(View.GONE);

				textComment.setText(order.getDesc());

				textComment.setVisibility(View.VISIBLE);
			}

			if (StringUtils.isEmptyNull(order.getEvaluateTime())) {
				texttime.setVisibility(View.GONE);
			} else {
				texttime.setText(order.getEvaluateTime());
				texttime.setVisibility(View.VISIBLE);
			}
			bar_noclick.setviews(mContext, 6, order.getScore());

			linear_addcomment.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);

			// Pictures are paired by index: imginfo supplies the url and imginfo_s the miniurl,
			// with imginfo_s setting the count. imginfo must therefore be at least as long as
			// imginfo_s.
			if (order.getImginfo() != null && order.getImginfo_s().size() > 0) {

				evaluationPic.setVisibility(View.VISIBLE);

				imgAdapter = new ImgAdapter();

				for (int i = 0; i < order.getImginfo_s().size(); i++) {

					ImageItem item = new ImageItem();
					item.setUrl(order.getImginfo().get(i));
					item.setMiniurl(order.getImginfo_s().get(i));
					evaluationList.add(item);
				}
				imgAdapter.setData(evaluationList);

				evaluationPic.setAdapter(imgAdapter);

				// A tap opens the shared image viewer on evaluationList at the tapped position.
				evaluationPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ImageReviewManager.getInstance(mContext).showImage(
								evaluationList, position);

					}
				});
			}
		} else if (1 == order.getCommentstate()) {

			linearEvaluate.setVisibility(View.GONE);
			textAddEvaluate.setVisibility(View.GONE);
			textCommentLine.setVisibility(View.GONE);
			textLine.setVisibility(View.GONE);
			textCommentTip.setVisibility(View.GONE);
			
			if (order.getiOrderType() == 31 && order.getShowFinishBtn()) {

			
				gotocomment.setText("服务完成");
			}
		} else if (3 == order.getCommentstate()) {
			linearEvaluate.setVisibility(View.VISIBLE);
			textAddEvaluate.setVisibility(View.GONE);
			if (StringUtils.isEmptyNull(order.getDesc())) {
				textComment.setVisibility(View.GONE);
			} else {
				textComment.setText(order.getDesc());
				textComment.setVisibility(View.VISIBLE);
			}

			if (StringUtils.isEmptyNull(order.getEvaluateTime())) {
				texttime.setVisibility(View.GONE);
			} else {
				texttime.setText(order.getEvaluateTime());
				texttime.setVisibility(View.VISIBLE);
			}

			bar_noclick.setviews(mContext, 6, order.getScore());
			
			// A score of 0 or less hides the whole rating block, even though state 3 filled it
			// above.
			if(order.getScore()<=0){
				linearEvaluate.setVisibility(View.GONE);
				textCommentTip.setVisibility(View.GONE);
				textLine.setVisibility(View.GONE);
				textCommentLine.setVisibility(View.GONE);
				
			}

			// Same index pairing as in state 2. Here the grid is made visible only after its
			// adapter is set.
			if (order.getImginfo_s() != null
					&& order.getImginfo_s().size() > 0) {
				imgAdapter = new ImgAdapter();

				for (int i = 0; i < order.getImginfo_s().size(); i++) {

					ImageItem item = new ImageItem();
					item.setUrl(order.getImginfo().get(i));
					item.setMiniurl(order.getImginfo_s().get(i));
					evaluationList.add(item);
				}

				imgAdapter.setData(evaluationList);

				evaluationPic.setAdapter(imgAdapter);

				evaluationPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ImageReviewManager.getInstance(mContext).showImage(
								evaluationList, position);

					}
				});

				evaluationPic.setVisibility(View.VISIBLE);
			}

			if (order.getAppendimginfo_s() != null
					&& order.getAppendimginfo_s().size() > 0) {
				appendimgAdapter = new ImgAdapter();

				for (int i = 0; i < order.getAppendimginfo_s().size(); i++) {

					ImageItem item = new ImageItem();
					item.setUrl(order.getAppendimginfo().get(i));
					item.setMiniurl(order.getAppendimginfo_s().get(i));
					appendvaluationList.add(item);
				}

				appendimgAdapter.setData(appendvaluationList);

				appendEvaluationPic.setAdapter(appendimgAdapter);

				appendEvaluationPic
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								ImageReviewManager.getInstance(mContext)
										.showImage(appendvaluationList, position);

							}
						});
				appendEvaluationPic.setVisibility(View.VISIBLE);
			}

			// An appended comment needs both a time and text. getAddEvaluateTime() is trimmed
			// directly, so it must not be null. Days are counted as whole 24-hour periods after
			// the first rating. An append 30 hours later gives 108,000,000 / 86,400,000 = 1, shown
			// as "【1天后追加】". One made 20 hours later gives 0 and uses the within-a-day label.
			if (!StringUtils.isEmptyNull(order.getAddEvaluateTime().trim())
					&& !StringUtils.isEmptyNull(order.getAdddesc())) {// 是否有追加评论
				addCommnet.setVisibility(View.VISIBLE);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {

					Date date = sdf.parse(order.getAddEvaluateTime());
					Date date1 = sdf.parse(order.getEvaluateTime());
					int days = (int) ((date.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));

					if (days == 0) {
						addCommnet.setText("【追加于一天内】：" + order.getAdddesc());
					} else {
						addCommnet.setText("【" + days + "天后追加】："
								+ order.getAdddesc());
					}
				} catch (Exception e) {
				}

			}
			// The append section and its arrow appear when either the appended text or the
			// appended pictures are visible.
			if (addCommnet.getVisibility() == View.VISIBLE || appendEvaluationPic.getVisibility() ==View.VISIBLE ) {
				linear_addcomment.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.VISIBLE);
			} else {
				linear_addcomment.setVisibility(View.GONE);
				arrow.setVisibility(View.GONE);
			}
		} else {
			if (order.getCommentstate() == 0 && order.getiOrderType() == 31 && order.getShowFinishBtn()) {

				
				gotocomment.setText("服务完成");
				linearEvaluate.setVisibility(View.GONE);
				textAddEvaluate.setVisibility(View.GONE);
				textCommentLine.setVisibility(View.GONE);
				textLine.setVisibility(View.GONE);
				textCommentTip.setVisibility(View.GONE);
			}else{
			linearEvaluate.setVisibility(View.GONE);
			textAddEvaluate.setVisibility(View.GONE);
			textCommentLine.setVisibility(View.GONE);
			textLine.setVisibility(View.GONE);
			textCommentTip.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Draws a four-step progress strip: booked, dispatched, at the door, finished. Each step has
	 * an icon, a label and two bar segments. State 4 and order types 30 and 31 hide the strip and
	 * return early.
	 */
	private void changePicbyState(int state) {
		if (state == 4 || order.getiOrderType() == 30 || order.getiOrderType() == 31) {
			// 状态4或类型为30、31时不显示进度条
			LinearLayout l = (LinearLayout) findViewById(R.id.layout_orderprogress);
			l.setVisibility(View.GONE);
			return;
		}

		// Segments are stored in step order, two per step. Index 0 is step 1's first segment and
		// index 7 is step 4's second. The state branches below set indices 1 through 6.
		List<ImageView> img_piclist = new ArrayList<ImageView>();
		List<ImageView> img_pgblist = new ArrayList<ImageView>();
		List<JZTextView> txtlist = new ArrayList<JZTextView>();
		// 第一条
		ImageView img_pic1 = (ImageView) findViewById(R.id.img_yuyue);
		ImageView img_pgb1_1 = (ImageView) findViewById(R.id.img_pgb1_1);
		ImageView img_pgb1_2 = (ImageView) findViewById(R.id.img_pgb1_2);
		JZTextView txt1 = (JZTextView) findViewById(R.id.txtyuyue);
		img_piclist.add(img_pic1);
		img_pgblist.add(img_pgb1_1);
		img_pgblist.add(img_pgb1_2);
		txtlist.add(txt1);
		// 第二条
		ImageView img_pic2 = (ImageView) findViewById(R.id.img_wanchengpaidan);
		ImageView img_pgb2_1 = (ImageView) findViewById(R.id.img_pgb2_1);
		ImageView img_pgb2_2 = (ImageView) findViewById(R.id.img_pgb2_2);
		JZTextView txt2 = (JZTextView) findViewById(R.id.txtwanchengpaidan);
		img_piclist.add(img_pic2);
		img_pgblist.add(img_pgb2_1);
		img_pgblist.add(img_pgb2_2);
		txtlist.add(txt2);
		// 第三条
		ImageView img_pic3 = (ImageView) findViewById(R.id.img_shangmen);
		ImageView img_pgb3_1 = (ImageView) findViewById(R.id.img_pgb3_1);
		ImageView img_pgb3_2 = (ImageView) findViewById(R.id.img_pgb3_2);
		JZTextView txt3 = (JZTextView) findViewById(R.id.txtshangmen);
		img_piclist.add(img_pic3);
		img_pgblist.add(img_pgb3_1);
		img_pgblist.add(img_pgb3_2);
		txtlist.add(txt3);
		// 第四条
		ImageView img_pic4 = (ImageView) findViewById(R.id.img_wanchengdingdan);
		ImageView img_pgb4_1 = (ImageView) findViewById(R.id.img_pgb4_1);
		ImageView img_pgb4_2 = (ImageView) findViewById(R.id.img_pgb4_1);
		JZTextView txt4 = (JZTextView) findViewById(R.id.txtwanchengdingdan);
		img_piclist.add(img_pic4);
		img_pgblist.add(img_pgb4_1);
		img_pgblist.add(img_pgb4_2);
		txtlist.add(txt4);

		// State 2 colors steps 1–2 and greys 3–4. State 3 colors steps 1–3. State 5 colors all
		// four steps. Any other state colors only step 1.
		if (order.getiOrderState() == 2) {
			img_pgblist.get(1).setBackgroundResource(R.drawable.g1);
			img_pgblist.get(2).setBackgroundResource(R.drawable.g2);
			img_pgblist.get(3).setBackgroundResource(R.drawable.gq1);
			img_pgblist.get(4).setBackgroundResource(R.drawable.gq2);
			img_pgblist.get(5).setBackgroundResource(R.drawable.q1);
			img_pgblist.get(6).setBackgroundResource(R.drawable.q2);

			img_pic1.setImageResource(R.drawable.start_order);
			txt1.setTextColor(getResources().getColor(R.color.app_green));

			img_pic2.setImageResource(R.drawable.sendorder);
			txt2.setTextColor(getResources().getColor(R.color.app_green));

			img_pic3.setImageResource(R.drawable.driverhome_gray);
			txt3.setTextColor(getResources().getColor(R.color.pgb_txtcolor_gray));

			img_pic4.setImageResource(R.drawable.order_finish_gray);
			txt4.setTextColor(getResources().getColor(R.color.pgb_txtcolor_gray));

		} else if (order.getiOrderState() == 3) {
			img_pgblist.get(1).setBackgroundResource(R.drawable.g1);
			img_pgblist.get(2).setBackgroundResource(R.drawable.g2);
			img_pgblist.get(3).setBackgroundResource(R.drawable.g1);
			img_pgblist.get(4).setBackgroundResource(R.drawable.g2);
			img_pgblist.get(5).setBackgroundResource(R.drawable.gq1);
			img_pgblist.get(6).setBackgroundResource(R.drawable.gq2);

			img_pic1.setImageResource(R.drawable.start_order);
			txt1.setTextColor(getResources().getColor(R.color.app_green));

			img_pic2.setImageResource(R.drawable.sendorder);
			txt2.setTextColor(getResources().getColor(R.color.app_green));

			img_pic3.setImageResource(R.drawable.driverhome);
			txt3.setTextColor(getResources().getColor(R.color.app_green));

			img_pic4.setImageResource(R.drawable.order_finish_gray);
			txt4.setTextColor(getResources().getColor(R.color.pgb_txtcolor_gray));

		} else if (order.getiOrderState() == 5) {
			img_pgblist.get(1).setBackgroundResource(R.drawable.g1);
			img_pgblist.get(2).setBackgroundResource(R.drawable.g2);
			img_pgblist.get(3).setBackgroundResource(R.drawable.g1);
			img_pgblist.get(4).setBackgroundResource(R.drawable.g2);
			img_pgblist.get(5).setBackgroundResource(R.drawable.g1);
			img_pgblist.get(6).setBackgroundResource(R.drawable.g2);

			img_pic1.setImageResource(R.drawable.start_order);
			txt1.setTextColor(getResources().getColor(R.color.app_green));

			img_pic2.setImageResource(R.drawable.sendorder);
			txt2.setTextColor(getResources().getColor(R.color.app_green));

			img_pic3.setImageResource(R.drawable.driverhome);
			txt3.setTextColor(getResources().getColor(R.color.app_green));

			img_pic4.setImageResource(R.drawable.order_finish);
			txt4.setTextColor(getResources().getColor(R.color.app_green));
		} else {
			img_pgblist.get(1).setBackgroundResource(R.drawable.gq1);
			img_pgblist.get(2).setBackgroundResource(R.drawable.gq2);
			img_pgblist.get(3).setBackgroundResource(R.drawable.q1);
			img_pgblist.get(4).setBackgroundResource(R.drawable.q2);
			img_pgblist.get(5).setBackgroundResource(R.drawable.q1);
			img_pgblist.get(6).setBackgroundResource(R.drawable.q2);

			img_pic1.setImageResource(R.drawable.start_order);
			txt1.setTextColor(getResources().getColor(R.color.app_green));

			img_pic2.setImageResource(R.drawable.sendorder_gray);
			txt2.setTextColor(getResources().getColor(R.color.pgb_txtcolor_gray));

			img_pic3.setImageResource(R.drawable.driverhome_gray);
			txt3.setTextColor(getResources().getColor(R.color.pgb_txtcolor_gray));

			img_pic4.setImageResource(R.drawable.order_finish_gray);
			txt4.setTextColor(getResources().getColor(R.color.pgb_txtcolor_gray));
		}

	}

	/**
	 * Puts the loader into its loading state and requests the detail for one id. On code 0 the
	 * data is parsed into a new OrderBean, flagged as a detail bean and shared with OrderFragment,
	 * then the screen is filled. A parse error puts the loader into the error state, which enables
	 * retry. A null result or non-zero code shows the retry message.
	 */
	public void getOrder(String id) {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("orderid", id);
		requestLoading.statuesToInLoading();
		getOrderTask = new CommanNewTask(this, paramMap, "api/guest/order/detail",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						if (bean != null) {
							LogHelp.writeLog(bean.getsHttpResult());
						}
						if (bean != null && bean.getCode() == 0) {

							requestLoading.statuesToNormal();
							try {
								JSONObject orderjson = (JSONObject) bean
										.getData().nextValue();
								order = OrderBean
										.getDetailOrderBean(orderjson);
								order.setIsDetail(true);
								// OrderFragment.newOrderBean is a static field, so the fragment's
								// list can pick up this fresher copy.
								OrderFragment.newOrderBean = order;
								fillContentWithData(order.getiOrderState());
								
								
								if (order.getSignlist() != null
										&& order.getSignlist().length() > 0) {
									initTags(new JSONArray(order.getSignlist()));

								}
								// The countdown starts straight from the response's lefttime, in
								// seconds, only for state 7 or 12. For any other state the time
								// view is hidden.
								if((order.getiOrderState() ==7 ||  order.getiOrderState() ==12)
										&& order.getLefttime() != 0){
									tvTime.setVisibility(View.VISIBLE);
									countDown(order.getLefttime());
								}else{
									tvTime.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
								requestLoading.statuesToError();
							}

						} else
							requestLoading.statuesToError("获取订单失败！ 请重试！");
					}
				});
		getOrderTask.execute();
	}

	/**
	 * Maps order type to a staff title: types 1, 18 and 19 get "保洁师", type 17 gets "阿姨", and every
	 * other type gets "师傅".
	 */
	private String getPersonTitle(int type) {
		String title = "";
		if (type == 1
				|| type == 19
				|| type == 18) {
			title = "保洁师";
		} else if (type == 17) {
			title = "阿姨";
		} else {
			title = "师傅";
		}
		return title;
	}

	/**
	 * Closes any alert already shown through DialogUtil, then asks for confirmation. The generic
	 * support text is used when the number matches either support number. Otherwise the prompt
	 * names the person, and name may be null only for support numbers, as callers here pass it.
	 */
	public void assureCallPhone(final Context context, String name,
			final String phone) {

		try {
			DialogUtil.getInstance().setContext(OrderDetailActivity.this);
			DialogUtil.getInstance().dismissAlertDialog();
			String callphonetip = "";

			if (phone.equals(getString(R.string.phone))
					|| phone.equals(getString(R.string.vip_phone))) {
				callphonetip = "您正在联系样例公司客服";
			} else {
				callphonetip = "您正在联系" + name;
			}

			DialogUtil.getInstance().createAlertDiaog(callphonetip, "呼叫",
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							DialogUtil.getInstance().dismissAlertDialog();

							Intent phoneIntent = new Intent(
									"android.intent.action.CALL",
									Uri.parse("tel:" + phone));
							startActivity(phoneIntent);
						}
					}, "取消", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							DialogUtil.getInstance().dismissAlertDialog();
						}
					});

		} catch (Exception e1) {
			DialogUtil.getInstance().dismissAlertDialog();
		}
	}

	// 获取分享需要的数据
	private ShareInfoBean shareInfo;

	private void getShareInfo(final OrderBean order) {
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("orderid", order.getOrderId());
		params.put("type", order.getiOrderType());
		// For order types 26, 28, 29 and 34 the manicure style id is added, but only when it is
		// positive.
		boolean isManicureOrLash = order.getiOrderType() == 26
				|| order.getiOrderType() == 34
				|| order.getiOrderType() == 29
				|| order.getiOrderType() == 28;
		if (isManicureOrLash) {
			if (order.getManicureId() > 0)
				params.put("meijiastyle", order.getManicureId());
		}
		DialogUtil.getInstance().setContext(OrderDetailActivity.this);
		DialogUtil.getInstance().createLoginWaitting("正在获取分享信息...");
		CommanNewTask redTask = new CommanNewTask(this, params,
				"api/share/redbag", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						// Nothing is shown unless data.isshare is 1. A missing "weixin" or
						// "friends" object, or a missing field in them, throws and shows the retry
						// alert. The raw response is kept in shareInfo because the share screen
						// receives it as JSON.
						if (bean != null && bean.getCode() == 0) {
							try {
								JSONObject json = new JSONObject(bean
										.getsHttpResult());
								if (json.getJSONObject("data").getInt(
										"isshare") == 1) {
									shareInfo = new ShareInfoBean();
									shareInfo.setJson(bean.getsHttpResult());
									json = json.getJSONObject("data");
									JSONObject wxJson = json
											.getJSONObject("weixin");
									shareInfo.setTitlewx(wxJson
											.getString("title"));
									shareInfo.setPicUrlwx(wxJson
											.getString("thumbnail"));
									shareInfo.setContentwx(wxJson
											.getString("desc"));
									JSONObject friendJson = json
											.getJSONObject("friends");
									shareInfo.setTitlewxfriends(friendJson
											.getString("title"));
									shareInfo.setPicUrlwxfriends(friendJson
											.getString("thumbnail"));
									shareInfo.setContentwxfriends(friendJson
											.getString("desc"));
									showBottomDialog(order);
								}

							} catch (Exception e) {
								e.printStackTrace();
								MyHelp.ShowAlertMsg(OrderDetailActivity.this,
										"获取分享信息失败，请稍候再试");
							}
						}
					}
				});
		redTask.execute();
	}

	/**
	 * Offers two share targets that both use shareInfo, so getShareInfo must have filled it first.
	 * The first listener tags shareto "4" and opens the "FRIENDS" target; the second tags "3" and
	 * opens "WEIXIN". ShareBase.shareSucess is reported as soon as the share screen is launched.
	 */
	private void showBottomDialog(final OrderBean order) {
		DialogUtil.getInstance().setContext(OrderDetailActivity.this);
		DialogUtil
				.getInstance()
				.showDialogBottom(new View.OnClickListener() {

									 @Override
									 public void onClick(View v) {
										 // 分享到朋友圈需要传分享bean
										 shareInfo.setShareto("4");
										 ShareMainActivity
												 .startActivityForShare(
														 OrderDetailActivity.this,
														 shareInfo.getJson(),
														 "FRIENDS");
										 ShareBase.shareSucess(
												 OrderDetailActivity.this,
												 Integer.parseInt("4"),
												 order.getOrderId());
										 DialogUtil.getInstance()
												 .dismissAlertDialog();
									 }
								 },
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 分享微信好友
								shareInfo.setShareto("3");
								ShareMainActivity.startActivityForShare(
										OrderDetailActivity.this,
										shareInfo.getJson(), "WEIXIN");
								ShareBase.shareSucess(OrderDetailActivity.this,
										Integer.parseInt("3"),
										order.getOrderId());
								DialogUtil.getInstance().dismissAlertDialog();
							}
						}).setCanceledOnTouchOutside(true);
	}

	@Override
	protected void creatLog() {
		// Dereferences order, so it relies on order being non-null whenever the base class calls
		// it.
		RalsarioLog.writeLogFor22(this, TAG, order.getiOrderType());
	}

	/**
	 * Rebuilds the tag flow from scratch each time so a refetch does not duplicate chips. An empty
	 * or null array returns early and leaves earlier tags and visibility unchanged. Chips get 6 dp
	 * padding and 12 sp grey text.
	 */
	private void initTags(JSONArray tags) {
		if (tags == null || tags.length() == 0) {
			return;
		}
		layoutTag.removeAllViews();
		layoutTag.setVisibility(View.VISIBLE);
		int pad = MyHelp.dip2px(this, 6);
		JZTextView tv;
		try {
			for (int i = 0; i < tags.length(); i++) {
				tv = new JZTextView(this);
				tv.setBackgroundResource(R.drawable.tag_bg);
				tv.setPadding(pad, pad, pad, pad);

				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv.setTextColor(Color.parseColor("#b2b8c2"));
				tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				tv.setText(tags.getString(i));
				layoutTag.addView(tv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Last formatted "mm : ss" text, rewritten on each tick.
	 */
	private String timeCount="";
	/**
	 * 倒计时
	 */
	public void countDown(int time) {
		
		if (timer != null)
			timer.cancel();
		// time is in seconds and ticks once per second. On each tick the minutes are milliseconds
		// / 60,000 and the seconds are what remains of the total seconds. For 125,400 ms that is 2
		// minutes and 125 − 120 = 5 seconds, shown as "02 : 05". Minutes are not capped, so two
		// hours shows "120 : 00".
		timer = new CountDownTimer(time*1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			

				int minutes = (int) (millisUntilFinished / 60000);
					timeCount = String.format("%02d : %02d",
					minutes, (int) (millisUntilFinished / 1000 - minutes * 60));
				tvTime.setText(Html.fromHtml(String.format(
						getString(R.string.time_countdown), timeCount)));
			}

			@Override
			public void onFinish() {
				// When time runs out, the countdown is hidden and a payment-timeout notice is
				// shown. The order itself is not refetched.
				tvTime.setVisibility(View.GONE);
				MyHelp.showcustomAlert(OrderDetailActivity.this, "支付已经超时");
			}
		}.start();

	}

	/**
	 * Posts the chosen voucher id for this order, where "0" is sent when the picker returned no
	 * selection, along with the price or "0" when the price is null. Code 0 reports success and
	 * refetches. Code 51 shows the server's message in a dialog that cannot be cancelled. Any
	 * other result, including null, shows a generic failure.
	 */
	private void exchangeCoupon(String id) {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("orderid", order.getOrderId());
		param.put("discountid", id);
		param.put("orderpice",
				order.getPrice() == null ? "0" : order.getPrice());
		CommanNewTask coupontask = new CommanNewTask(this, param,
				"api/guest/changeDiscount", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						if (bean != null && bean.getCode() == 0) {

							MyHelp.showcustomAlert(mContext, "代金券操作成功");
							getOrder(order.getOrderId());
						} else if (bean != null && bean.getCode() == 51) {

							DialogUtil.getInstance().setContext(
									OrderDetailActivity.this);
							DialogUtil.getInstance().dismissAlertDialog();
							String title = "代金券操作失败";
							String hint = bean.getCodeMsg();
							DialogUtil
									.getInstance()
									.payResultDialog(title, hint,
											"我知道了", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													DialogUtil.getInstance()
															.dismissAlertDialog();
												}
											}).setCancelable(false);
						} else {
							MyHelp.showcustomAlert(mContext, "代金券操作失败");
						}
					}
				});
		coupontask.execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The timer is stopped while the screen is hidden. onResume restarts it from a server
		// value instead of resuming locally.
		if(timer!=null){
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared image viewer's resources that this screen's picture grids used.
		ImageReviewManager.getInstance(this).recycle();
	}

	/**
	 * Asks the server for the seconds left to pay on this order's bill. A value of -1 leaves the
	 * countdown stopped. Any other value restarts it through countDown. Parse errors are only
	 * printed.
	 */
	private void getCountDown(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserUtils.getInstance().getUserid());
		params.put("orderid", order.getOrderId());
		params.put("billid", order.getBillId());
		NetworkProxy.getInstance().getProxy(this, params, "api/guest/v32/yzf/getlefttime", null, new OnSuccessListener() {
			
			@Override
			public void onSuccess(CommonBean t) {
				
				if (t != null
						&& t.getCode() == 0) {
					try {
				
					JSONObject ojbect = new JSONObject(t.getsHttpResult());
					int time=ojbect.getInt("data");
					if(time!=-1){
						countDown(time);
					}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
}
