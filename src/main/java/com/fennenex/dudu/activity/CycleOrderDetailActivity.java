/*
 * Shows one cyclic (batch) order: it loads the order from the server by its batch order id, then
 * shows or hides rows and buttons according to the state and flags that come back. initView reads
 * the order from the intent, wires the member card, cancel and retry handlers, and starts
 * bindCard() and getOrder() together. Each successful getOrder replaces the order field and calls
 * fillContentWithData. Choosing a card, changing a coupon and cancelling the batch each send a
 * request and, on success, call getOrder again, so the screen is always redrawn from server data.
 * Every handler reads the shared order field, so each sees whatever the latest successful load
 * stored.
 */
package com.fennenex.dudu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.OrderDetialAdapter;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CardInfo;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.CouponBean;
import com.fennenex.dudu.bean.MemberCardBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.OrderDetailBean;
import com.fennenex.dudu.helper.OrderHelper;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.CouponManagerV2;
import com.fennenex.dudu.manager.MemberCardManager;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.PhoneButton;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.fennenex.dudu.views.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CycleOrderDetailActivity extends BaseActivity {
	private TextView textCancle;
	private ListView listview;
	private TextView cycleState;
	private RelativeLayout call;
	private TextView personTitle;
	private TextView person;
	private Button cancelCycButton;
	private PhoneButton call_phone;
	private RelativeLayout changeCard;
	private JZTextView money_coupon;
	private JZTextView order_coupon_button;
	private RelativeLayout order_coupon_layout;
	protected CouponManagerV2 mCouponManager;
	String batchorderid;
	private MemberCardManager manager;
	/**
	 * Card currently applied to the order. It is set by the selection callback or by bindCard()
	 * from the first card returned, and is null when no card is known. The card-change click and
	 * the coupon noshowalert check both read it.
	 */
	private MemberCardBean memberCardBean;
	private JZTextView card_title;
	private JZTextView card_message;

	public Button goPay;
	private Button callPhone;

	public Button goComment;
	private CommanNewTask getOrderTask;
	private OrderHelper orderHelper;
	private LinearLayout parent_button;
	private LinearLayout layButton;
	private ListView sonOrderList;
	private OrderDetialAdapter adapter;
	private RelativeLayout cancelCycOrderBtnRelative;
	private RequestLoadingWeb requestLoading;
	private CommanNewTask cancleOrderTask;
	private View cycle_line0;
	private LinearLayout linearNeartime;
	private Button cancleButton;
	private CommanNewTask	cancelCycOrderTask;

	private String TAG = "CycleOrderDetailActivity";

	private OrderBean order = null;
	
	@Override
	protected void initContentView() {
		// The layout must be set before initView, because initView looks up its views by id.
		setContentView(R.layout.activity_cycleorderdetail);
		initView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MyHelp.acitvityTransition(this, R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		// DialogUtil is a shared instance, so its context is pointed at this activity before any
		// dialog is built; the dialog methods below set it again for the same reason.
		DialogUtil.getInstance().setContext(this);
		orderHelper = OrderHelper.getInstance();
		
		order = (OrderBean) getIntent().getSerializableExtra("order");
		// A batchorderid in intentParam overrides the serialized order with a bare OrderBean
		// holding only that id; getOrder fills in the rest.
		if (intentParam != null
				&& intentParam.get("batchorderid") != null) {
			order = new OrderBean();
			order.setBatchorderid(intentParam.get("batchorderid").toString());
		}
		
		textCancle = (TextView) findViewById(R.id.textCancle);
		cycleState = (TextView) findViewById(R.id.text_statecycle);
		parent_button = (LinearLayout) findViewById(R.id.parent_button);
		money_coupon = (JZTextView) findViewById(R.id.money_coupon);
		call = (RelativeLayout) findViewById(R.id.call);
		personTitle = (TextView) findViewById(R.id.person_txttitle);
		person = (TextView) findViewById(R.id.txtinfo);
		callPhone = (Button) findViewById(R.id.btnCreatOrder);
		cancelCycButton = (Button) findViewById(R.id.cancelCycOrderBtn);
		changeCard = (RelativeLayout) findViewById(R.id.changeCard);
		
		// 选择会员卡
		manager = new MemberCardManager(this);
		// The click handler below adds keys to this same map object after it has been passed to
		// setBussinessParams.
		final Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", 1);
		params.put("SELECT_MODE", 2);
		manager.setBussinessParams(params);
		changeCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current card's account id is preselected only when a card is known. Once
				// added, these keys stay in the map for later clicks until an empty selection
				// removes SELECT_CARD_IDS.
				if (memberCardBean != null){
					ArrayList<Long> ids = new ArrayList<Long>();
					ids.add(memberCardBean.getAccountId());
					params.put("SELECT_CARD_IDS", ids);
					params.put("from", "cycle");
					params.put("use_flag", true);
				}
				manager.startSelectMemberCard();
			}
		});
		manager.setLoadCardCallBack(new MemberCardManager.LoadCardCallBack() {
			@Override
			public void OnSelectFinish(Object object) {
				@SuppressWarnings("unchecked")
				List<MemberCardBean> list = (List<MemberCardBean>) object;
				// An empty selection clears the card, resets both labels and calls bindCard("")
				// which, because the id is empty, sends no cardidlist.
				if (list == null || list.size() == 0) {
					memberCardBean = null;
					card_title.setText("请选择会员卡");
					card_message.setText("享折扣");
					if (manager != null)
						manager.getBussinessParams().remove("SELECT_CARD_IDS");
					bindCard("");
				} else {
					memberCardBean = list.get(0);
					card_title.setText("使用"+memberCardBean.getCardName());
					String leftDesc = memberCardBean.getCardleftdesc();
					// Drops the first three characters of the left description, so "abc12" shows
					// "12". A description of exactly three characters shows empty, and null or
					// shorter ones also show empty.
					card_message.setText(leftDesc != null && leftDesc.length() >= 3 ? leftDesc.substring(3) : "");
					card_message.setVisibility(View.VISIBLE);
					bindCard(memberCardBean.getAccountId() + "");
				}
			}
			@Override
			public void OnLoadFinish(int isSuccess, Object object) {}
		});
		
		cancelCycButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCancleCycleOrderDialog(CycleOrderDetailActivity.this, order);
			}
		});
		requestLoading = new RequestLoadingWeb(getWindow());
		// Retry works only in the error state and reruns both startup requests.
		requestLoading.setAgainListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 加载出错时重试
				if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
					bindCard();
					getOrder(order);
				}
			}
		});
		call_phone = (PhoneButton) findViewById(R.id.call_400);
		cancelCycOrderBtnRelative = (RelativeLayout)findViewById(R.id.cancelCycOrderBtnRelative);
		listview = (ScrollListView) findViewById(R.id.contentlist);
		sonOrderList = (ScrollListView) findViewById(R.id.orderlist);
		goPay = (Button) findViewById(R.id.btn_gopay);
		goComment = (Button) findViewById(R.id.btn_gocomment);
		layButton = (LinearLayout) findViewById(R.id.lay_button);
		cycle_line0 = findViewById(R.id.cycle_line0);
		linearNeartime = (LinearLayout) findViewById(R.id.linear_neartime);
		card_title = (JZTextView) findViewById(R.id.tv_title);
		card_message = (JZTextView) findViewById(R.id.tv_info);
		// Both requests start at once with no ordering between them: bindCard's reply updates the
		// card labels and getOrder's reply fills the content, in whichever order they arrive.
		// bindCard reads order.getBatchorderid, so order must be non-null by this point.
		bindCard();
		getOrder(order);
	}

	/**
	 * 取消周期订单
	 * 
	 * @param view
	 */
	public void cancleCycOrderClick(View view){
		// The helper needs the current order before it fetches the cancel message. On success the
		// waiting dialog is dismissed, the plain order detail screen is opened with this order,
		// and this activity finishes.
		orderHelper.setOrder(CycleOrderDetailActivity.this.order,
				CycleOrderDetailActivity.this);
		orderHelper.getCancelOrderMessage(new OnSuccessListener() {
			
			@Override
			public void onSuccess(CommonBean bean) {
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				if (bean == null || bean.getCode() != 0) {
					MyHelp.showcustomAlert(CycleOrderDetailActivity.this,
							"订单取消失败！");
					return;
				}
				
				MyHelp.showcustomAlert(CycleOrderDetailActivity.this,
						"订单取消成功！");
				// 切换界面
				Intent intent = new Intent(CycleOrderDetailActivity.this,
						OrderDetailActivity.class);
				Bundle bundle = new Bundle(); // 传递订单类到订单详情界面
				bundle.putSerializable("order", order);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}
	
	public void gotocommnet(View view) {
		// In order states 1 and 2 the user must first confirm in a dialog; any other state opens
		// the evaluation screen directly, flagged as a cyclic order.
		if (CycleOrderDetailActivity.this.order.getiOrderState() != 1
				&& CycleOrderDetailActivity.this.order.getiOrderState() != 2) {
			Intent intent = new Intent(CycleOrderDetailActivity.this,
					EvaluateActivity.class);
			Bundle bundle = new Bundle(); // 传递订单类到评价界面
			bundle.putSerializable("order", CycleOrderDetailActivity.this.order);
			bundle.putBoolean("iscycleorder", true);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			showCommentDialog(CycleOrderDetailActivity.this, order);
		}
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText(R.string.orderdetail_title);
	}

	public void getOrder(OrderBean orderInfo) {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("batchorderid", orderInfo.getBatchorderid());
		// The loading view stays in its loading state until the callback moves it to normal or
		// error; the error state is what enables the retry button.
		requestLoading.statuesToInLoading();
		getOrderTask = new CommanNewTask(CycleOrderDetailActivity.this,
				paramMap, "api/guest/order/detail",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						if (bean == null || bean.getCode() != 0) {
							requestLoading.statuesToError("获取订单失败！ 请重试！");
							return;
						}
						
						requestLoading.statuesToNormal();
						String result = bean.getsHttpResult();
						JSONTokener jsonParser = new JSONTokener(result);
						try {
							JSONObject response;
							response = (JSONObject) jsonParser.nextValue();

							// getString returns the data value as text, which is then parsed a
							// second time into an object. A parse or cast failure is only printed,
							// leaving the previous content on screen with the loading view already
							// set to normal.
							JSONTokener dataTokener = new JSONTokener(
									response.getString("data"));

							JSONObject orderJson = (JSONObject) dataTokener
									.nextValue();

							// The whole bean is replaced, so local changes such as a batch state
							// set to 4 last only until a load succeeds.
							CycleOrderDetailActivity.this.order = OrderBean
									.getDetailOrderBean(orderJson);
							fillContentWithData(CycleOrderDetailActivity.this.order.getiOrderState());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		getOrderTask.execute();
	}

	/**
	 * 根据订单状态填充数据
	 */
	protected void fillContentWithData(int getiOrderState) {
		// Batch state 4 hides the cancel block (INVISIBLE keeps its space) and the next-time row.
		// State 0 shows cancel and hides next-time. Any other state shows next-time and leaves the
		// cancel block as it was.
		if(order.getBatchorderState() == 4){
			cancelCycOrderBtnRelative.setVisibility(View.INVISIBLE);
			linearNeartime.setVisibility(View.GONE);
		}else if(order.getBatchorderState() == 0){
			linearNeartime.setVisibility(View.GONE);
			cancelCycOrderBtnRelative.setVisibility(View.VISIBLE);
		}else{
			linearNeartime.setVisibility(View.VISIBLE);
		}
		// Looked up here rather than in initView; the button-bar check at the end reads its
		// visibility, so this lookup must come first. If isShowcanclebtn throws, the visibility
		// stays unchanged.
		cancleButton = (Button)findViewById(R.id.canclebtn);
		try {
			cancleButton.setVisibility(order.isShowcanclebtn() ? View.VISIBLE:View.GONE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 代金券选择
		order_coupon_layout = (RelativeLayout) findViewById(R.id.cycle_order_coupon_layout);
		order_coupon_button = (JZTextView) findViewById(R.id.cycle_order_coupon_button);
		// Value 0 hides the coupon row and 1 shows it; any other value leaves the row as it was.
		if (order.getAllowchangediscount() == 0) {
			order_coupon_layout.setVisibility(View.GONE);
		}else if (order.getAllowchangediscount() == 1) {
			order_coupon_layout.setVisibility(View.VISIBLE);
			// A discount ending in the currency unit is split on commas. For "A,15元", "A" goes
			// after the coupon label on the button, and "15" (the unit stripped) is coloured in
			// money_coupon. Parts after the second are ignored, and without a comma the whole text
			// minus its last character is shown.
			if (order.getYouhui() != null && order.getYouhui().endsWith("元")) {
				if (order.getYouhui().contains(",")) {
					String[] youhui = order.getYouhui().split(",");
					String couponHtml = "<font color='#292d33'>" + youhui[1].substring(0, youhui[1].length() - 1) + "</font>元";
					money_coupon.setText(Html.fromHtml(couponHtml));
					order_coupon_button.setText("代金券  "+youhui[0]);
				}else {
					String couponHtml = "<font color='#292d33'>" + order.getYouhui().substring(0,order.getYouhui().length() - 1) + "</font>元";
					money_coupon.setText(Html.fromHtml(couponHtml));
					order_coupon_button.setText("代金券");
				}
				
				money_coupon.setVisibility(View.VISIBLE);
			} else {
				// Any other non-empty discount text is shown as is; empty or null shows the
				// select-coupon prompt.
				money_coupon
						.setText(StringUtils.isEmptyNull(order.getYouhui()) ? "请选择代金券"
								: order.getYouhui());
				money_coupon.setVisibility(View.VISIBLE);
				order_coupon_button.setText("代金券");
			}
			order_coupon_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new coupon manager is created on each click. A size of -1 ignores the
					// result, and a null selection sends "0" as the discount id.
					mCouponManager = new CouponManagerV2(CycleOrderDetailActivity.this);
					mCouponManager.setLoadConponCallBack(new CouponManagerV2.LoadConponCallBack() {

						@Override
						public void OnSelectFinsih(int size, Object object) {
							if (size != -1) {
								if (object == null) {
									exchangeCoupon("0");
								} else {
									CouponBean coupon = (CouponBean) object;
									exchangeCoupon(coupon.getId()+"");
								}
							}
						}

						@Override
						public void OnLoadFinsih(int arg0, Object arg1) {}
					});
					Map<Object, Object> map = new HashMap<Object, Object>();
					map.put("orderid", order.getOrderId());
					map.put("ismodifyorder", true);
					map.put("iscycleorder", true);
					// When the applied card's balance is zero, the coupon screen is asked not to
					// show its alert.
					if (memberCardBean != null && memberCardBean.getBalancePrice() == 0)
						map.put("noshowalert", true);
					mCouponManager.setBussinessParams(map);
					mCouponManager.startSelectCouponActivity();
				}
			});
		}
		
		try {
			adapter = new OrderDetialAdapter(CycleOrderDetailActivity.this, order);

			// keysort feeds the main list and keysort1 feeds the sub-order list.
			ArrayList<OrderDetailBean> keysort = new ArrayList<OrderDetailBean>();
			ArrayList<OrderDetailBean> keysort1 = new ArrayList<OrderDetailBean>();
			// 根据key做排序
			if (StringUtils.isEmptyNull(order.getKeysort())) {
			} else {
				// keysort is a JSON array of keys that sets the row order. Each key must exist in
				// the detail JSON, or getJSONObject throws and the outer catch skips everything
				// after it, including the person row.
				JSONArray orderkey = new JSONArray(order.getKeysort());

				for (int i = 0; i < orderkey.length(); i++) {
					String key = orderkey.getString(i);

					JSONObject jsonObject = new JSONObject(CycleOrderDetailActivity.this.order
							.getOrderDetailJson());
					JSONObject object = jsonObject.getJSONObject(key);
					OrderDetailBean bean = new OrderDetailBean();
					bean.setTitle(object.getString("k"));
					bean.setValue(object.getString("v"));
					bean.setKey(key);
					
					// Rows with a non-empty value whose key is outside this list go to the main
					// list. lastcashcoupon goes to the second list, even when empty, only when the
					// coupon cannot be changed, since the coupon row shows it otherwise. Other
					// non-empty rows go to the second list unless their key is in the second
					// exclusion list. So lastservicetime goes to the second list, and total_price
					// is dropped.
					if (!StringUtils.isEmptyNull(bean.getValue())
							&& !"lastservice".equals(key)
							&& !"total_price".equals(key)
							&& !"lasttotalprice".equals(key)
							&& !"lastservicetime".equals(key)
							&& !"service_price".equals(key)
							&& !"lastservicedetergent".equals(key)
							&& !"lastserviceprice".equals(key)
							&& !"lastcashcoupon".equals(key)
							&& !"service_person".equals(key)
							&& !"mystery_user".equals(key)
							&& !"zhidingfei".equals(key)
							&& !"card_discount".equals(key)
							&& !"attach_service".equals(key)) {
						keysort.add(bean);
					} else if ("lastcashcoupon".equals(key)) {
						if (order.getAllowchangediscount() != 1) {
							keysort1.add(bean);
						}
					} else if (!StringUtils.isEmptyNull(bean.getValue())
							&& !"total_price".equals(key)
							&& !"lastservice".equals(key)
							&& !"service_price".equals(key)
							&& !"detergent".equals(key)
							&& !"service_person".equals(key)
							&& !"mystery_user".equals(key)
							&& !"customer_phone".equals(key)) {
						keysort1.add(bean);
					}
				}
			}
			
			
			// Two separate adapters over the same order. Both lists are disabled so their rows do
			// not react to touches.
			adapter.setKeySort(keysort);
			listview.setAdapter(adapter);
			listview.setEnabled(false);
			adapter = new OrderDetialAdapter(CycleOrderDetailActivity.this, order);
			adapter.setKeySort(keysort1);
			sonOrderList.setAdapter(adapter);
			sonOrderList.setEnabled(false);
			
			// The person row needs a name. Its call button shows only for a mobile that is
			// non-empty and not "0", and is otherwise INVISIBLE, keeping its space in the layout.
			if (!StringUtils.isEmptyNull(order.getTxtperson())) {
				call.setVisibility(View.VISIBLE);
				personTitle.setText(order.getTxtpersonTitle());
				person.setText(order.getTxtperson());
				if (!StringUtils.isEmptyNull(order.getTxtMobile())
						&& !"0".equals(order.getTxtMobile())) {
					callPhone.setVisibility(View.VISIBLE);
					callPhone.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyHelp.assureCallPhone(CycleOrderDetailActivity.this,
									order.getTxtperson(),
									order.getTxtMobile());
						}
					});
				}else{
					callPhone.setVisibility(View.INVISIBLE);
				}
				
			} else {
				call.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		goPay.setVisibility(View.GONE);
		// The add-comment flag takes priority over the plain comment flag and relabels the button.
		if (order.isShowAddCommentBtn()) {
			goComment.setText("追加评价");
			goComment.setVisibility(View.VISIBLE);
		} else if (order.isShowCommentBtn()) {
			goComment.setVisibility(View.VISIBLE);
		} else {
			goComment.setVisibility(View.GONE);
		}
		if (order.isShowpaybtn()) {
			goPay.setVisibility(View.VISIBLE);
		} else {
			goPay.setVisibility(View.GONE);
		}

		// The button bar and its divider are hidden only when pay,
		// comment and cancel are all gone.
		if (goPay.getVisibility() == View.GONE
				&& goComment.getVisibility() == View.GONE 
				&&cancleButton.getVisibility() == View.GONE) {
			parent_button.setVisibility(View.GONE);
			cycle_line0.setVisibility(View.GONE);
		} else {
			parent_button.setVisibility(View.VISIBLE);
			cycle_line0.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void gotopay(View view) {
		// Payment is handed to the helper with the current order; the helper needs setOrder before
		// clickOrderPay.
		orderHelper.setOrder(CycleOrderDetailActivity.this.order,
				CycleOrderDetailActivity.this);
		orderHelper.clickOrderPay("orderDetail", null);
	}

	@Override
	protected void creatLog() {
		// Writes this screen's log entry under TAG.
		RalsarioLog.writeLogFor22(this, TAG, 1);
	}
	
	/**
	 * 取消周期订单
	 * 
	 * @param or
	 */
	public void cancleCycOrder(OrderBean or) {

		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		// sid comes from the order field, while the batch id comes from the argument.
		paramMap.put("sid", CycleOrderDetailActivity.this.order.getSid());
		paramMap.put("batchOrderId", or.getBatchorderid());
		cancleOrderTask = new CommanNewTask(CycleOrderDetailActivity.this,
				paramMap, "api/guest/batchorder/cancelBatchOrder",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						if (bean == null || bean.getCode() != 0) {
							MyHelp.showcustomAlert(
									CycleOrderDetailActivity.this, "订单取消失败！");
							return;
						}
						
						// The state is set to 4 locally before the reload; the reload then
						// replaces the order, and a successful load redraws the screen.
						CycleOrderDetailActivity.this.order.setBatchorderState(4);
						bindCard();
						getOrder(CycleOrderDetailActivity.this.order);

					}
				});
		cancleOrderTask.execute();
	}
	
	/**
	 * 取消周期订单
	 * @param mcContext
	 * @param or
	 */
	public void showCancleCycleOrderDialog(Context mcContext, OrderBean or) {
		// Confirming dismisses the dialog and cancels the order stored in the field, not the one
		// passed in.
		DialogUtil.getInstance().setContext(mcContext);
		String title = "您确定要取消周期订单吗？";
		DialogUtil.getInstance()
				.createAlertDiaog(title, null, 0, "确认取消",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtil.getInstance().dismissAlertDialog();
								cancleCycOrder(order);
							}
						}, "不取消了",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtil.getInstance().dismissAlertDialog();
							}
						});
	}

	/**
	 * Shown for orders in states 1 and 2; confirming opens the evaluation screen with the current
	 * order, flagged as cyclic.
	 */
	private void showCommentDialog(Context mcContext, OrderBean or) {
		DialogUtil.getInstance().setContext(mcContext);
		String message = "请您确认服务人员已完成服务，再进行服务评价哦~";
		DialogUtil
				.getInstance()
				.createAlertDiaog("温馨提示", message,
						0, "去评价",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtil.getInstance().dismissAlertDialog();
								Intent intent = new Intent(
										CycleOrderDetailActivity.this,
										EvaluateActivity.class);
								Bundle bundle = new Bundle(); // 传递订单类到评价界面
								bundle.putSerializable("order", order);
								bundle.putBoolean("iscycleorder", true);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}, "取消评价",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtil.getInstance().dismissAlertDialog();
							}
						});
	}
	
	/**
	 * 更改代金券
	 * 
	 * @param id
	 */
	private void exchangeCoupon(String id) {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("orderid", order.getOrderId());
		param.put("discountid",  id);
		// A null price is sent as "0".
		param.put("orderpice", order.getPrice() == null ? "0" : order.getPrice());
		CommanNewTask coupontask = new CommanNewTask(this, param,
				"api/guest/changeDiscount", new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean bean) {
						if (bean == null || bean.getCode() != 0) {
							// Code 51 shows the server's own message in a result dialog that
							// cannot be cancelled; any other failure shows a generic alert.
							// Success reloads the order.
							if (bean != null && bean.getCode() == 51) {
								DialogUtil.getInstance().setContext(CycleOrderDetailActivity.this);
								// Any alert already open is dismissed before the result dialog is
								// built.
								DialogUtil.getInstance().dismissAlertDialog();
								String title = "代金券操作失败";
								String hint = bean.getCodeMsg();
								DialogUtil
										.getInstance()
										.payResultDialog(title, hint, "我知道了", new OnClickListener() {
											@Override
											public void onClick(View v) {
												DialogUtil.getInstance().dismissAlertDialog();
											}
										}).setCancelable(false);
								return;
							}
							MyHelp.showcustomAlert(CycleOrderDetailActivity.this, "代金券操作失败");
							return;
						}
						
						MyHelp.showcustomAlert(CycleOrderDetailActivity.this, "代金券操作成功");
						getOrder(order);
					}

				});
		coupontask.execute();

	}

	/**
	 * 绑定会员卡
	 * 
	 * @param cardid
	 */
	private void bindCard(String cardid) {
		// Binds the chosen card to the batch order. An empty id omits cardidlist. Failures are
		// silent, while success shows an alert and reloads the order so prices reflect the card.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", UserUtils.getInstance().getUserid());
		param.put("type", "1");
		param.put("channelid", "36"); // 渠道编号
		if (!StringUtils.isEmptyNull(cardid)) {
			param.put("cardidlist", cardid);
		}
		param.put("callbacktag", "1");
		param.put("orderid", order.getBatchorderid());
		NetworkProxy.getInstance().getProxy(this, param,
				"https://service.example/api/guest/v34/bindcard", null, new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						if (bean == null || bean.getCode() != 0) {
							return;
						}
						
						MyHelp.showcustomAlert(CycleOrderDetailActivity.this, "更换成功");
						getOrder(order);
					}
				});
	}

	/**
	 * Asks for the card bound to the batch order, without a card id. A null data.result hides the
	 * card-change row. Otherwise the first card sets the labels and memberCardBean. An empty array
	 * changes nothing, and any parse error is ignored.
	 */
	private void bindCard() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", UserUtils.getInstance().getUserid());
		param.put("type", "1");
		param.put("channelid", "36"); // 渠道编号
		param.put("orderid", order.getBatchorderid());
		NetworkProxy.getInstance().getProxy(this, param,
				"https://service.example/api/guest/v34/bindcard", null, new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						if (bean == null)
							return;

						int code = bean.getCode();
						if (code != 0) {
							return;
						}
						
						try {
							JSONObject json = new JSONObject(
									bean.getsHttpResult()).getJSONObject("data");
							if (json.isNull("result")) {
								changeCard.setVisibility(View.GONE);
								return;
							}
							JSONArray array = json.getJSONArray("result");
							List<CardInfo> cards = new ArrayList<CardInfo>();
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									CardInfo item = new CardInfo();
									item.parseJson(array.getString(i));
									cards.add(item);
								}
							}
							if (cards.size() > 0) {
								if (!StringUtils.isEmptyNull(cards.get(0)
										.getCardName()))
									card_title.setText("使用"+cards.get(0)
											.getCardName());
								if (!StringUtils.isEmptyNull(cards.get(0)
										.getCardleftdesc())) {
									card_message.setText(cards.get(0).getCardleftdesc());
									card_message.setVisibility(View.VISIBLE);
								}else {
									card_message.setVisibility(View.GONE);
								}
								
								// The bean holds only the account id and balance, which are the
								// two values this screen reads from it.
								memberCardBean = new MemberCardBean(); 
								memberCardBean.setAccountId(cards.get(0).getAccountId());
								memberCardBean.setBalancePrice(cards.get(0).getBalancePrice());
							}
						} catch (Exception e) {
						}
					}
				});
	}
}
