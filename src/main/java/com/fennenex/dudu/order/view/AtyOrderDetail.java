/*
 * Shows one order's details, loads it again on every resume, and drives the order's next step
 * (pay, cancel, confirm, evaluate) from its status. OrderLoadCallback stores the loaded order and
 * calls bindOrderView. That method fills the views, binds the extra items through
 * bindAdditionalOrders, sets up the PayManager and sets the bottom buttons through updateButtons.
 * OrderClickListener then picks an action from the clicked view's id, and for the two bottom
 * buttons from their current label text. The fields order, associatedIds, additionalTotal,
 * hasAdditional and orderType are shared state: the binding methods write them and pay() reads
 * them to decide what is charged. For an unpaid order, RefreshHandler ticks once per second and
 * reloads the order when the payment window ends.
 */
package com.fennenex.dudu.order.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ImageListAdapter2;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.util.DateTimeUtil;
import com.fennenex.dudu.base.util.NBConstant;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.util.UrlConfig;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.base.view.imageview.ZoomImageView;
import com.fennenex.dudu.base.view.listview.HorizontialListView;
import com.fennenex.dudu.base.view.textview.AlwaysMarqueeTextView;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.common.OrderAdditionalStatus;
import com.fennenex.dudu.common.OrderStatus;
import com.fennenex.dudu.common.OrderType;
import com.fennenex.dudu.common.PayType;
import com.fennenex.dudu.common.pay.OrderPayHelper;
import com.fennenex.dudu.common.pay.PayManager;
import com.fennenex.dudu.logic.ChargeApi;
import com.fennenex.dudu.logic.OrderApi;
import com.fennenex.dudu.logic.PayUtils;
import com.fennenex.dudu.util.PrefUtils;
import com.fennenex.dudu.manicurist.view.AtyManicuristDetail;
import com.fennenex.dudu.order.model.OrderAdditional;
import com.fennenex.dudu.order.model.VoOrderEvaluate;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.user.logic.UserInfoManager;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.view.AtyCharge;
import com.fennenex.dudu.wxapi.WxPayHandler;
import com.fennenex.net.http.HttpTask;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class AtyOrderDetail extends BaseActivity{
	/**
	 * Set in onCreate from the launching intent's "orderId" extra and stays null if that extra is
	 * missing. loadOrder uses it on each resume, and precancelOrder and cancelOrder send it as the
	 * "oid" parameter.
	 */
	private String orderId;
	/**
	 * The last order delivered by OrderLoadCallback, or null after a failed load. Most click
	 * handlers, pay() and refreshOrder dereference it, so they depend on an earlier successful
	 * load.
	 */
	Order order;
	LinearLayout btnLayout;
	LinearLayout btnLeftLayout;
	LinearLayout btnRightLayout;
	/**
	 * updateButtons writes the labels of both bottom buttons, and OrderClickListener compares
	 * these labels with string resources to choose the action. Changing a label resource therefore
	 * also changes which action runs.
	 */
	TextView btnLeftText;
	TextView btnRightText;
	ImageView imgLeft;
	ImageView imgRight;
	/**
	 * RefreshHandler rewrites this text once per tick with the remaining payment time.
	 */
	TextView payRemainTimeText;
	CircleImageView manicuristImage;
	/**
	 * Kept as a field so that PopupDismissListener can dismiss the popup that showImagePopup last
	 * opened.
	 */
	PopupWindow popupWindow;
	RelativeLayout parentLayout;
	private LayoutInflater inflater;
	/**
	 * Shown for an ORDERED order once resumeCount is above zero, and shown by bindAdditionalOrders
	 * whenever some extra item is still payable.
	 */
	View payRefView;
	/**
	 * A RefreshHandler created in onCreate. onStop clears its pending what-0 messages so the
	 * countdown stops while the screen is not visible.
	 */
	Handler handler;
	/**
	 * Formats the remaining time, given in milliseconds, as minutes and seconds. For example, 125
	 * remaining seconds become 125000 ms and show as "02:05".
	 */
	SimpleDateFormat timeFormat;
	UserInfoManager userLoader;
	/**
	 * Built first in bindOrderView for the full order price, then rebuilt by initPayView when
	 * extras are payable. pay() and openOrderDone read the channel from whichever instance was
	 * built last.
	 */
	PayManager payManager;
	/**
	 * Built when the activity is constructed; its request code is set to 2 on each resume.
	 */
	WxPayHandler weixinPay = new WxPayHandler(this);
	/**
	 * maskView and chargeView are always shown together by PayTypeChangeListener and hidden
	 * together by hideMask.
	 */
	View maskView;
	View chargeView;
	OrderPayHelper statusDialog;
	/**
	 * Static, so every instance of this activity in the process shares it. OrderLoadCallback
	 * increments it before calling bindOrderView, so after any successful load it is at least 1.
	 */
	static int resumeCount = 0;
	/**
	 * Starts as ORDER. bindAdditionalOrders sets it to ADDITIONAL_ORDER when the order has any
	 * extra items, and no code here sets it back. pay() sends it as a string to ChargeApi.pay.
	 */
	OrderType orderType = OrderType.ORDER;
	/**
	 * The ids, total and flag of the extras to pay. bindAdditionalOrders recomputes them from
	 * every ORDERED extra, and calcAdditionalTotal recomputes them from only the ticked ORDERED
	 * extras. pay() charges these extras when hasAdditional is true, and otherwise charges the
	 * whole order.
	 */
	List<String> associatedIds = new ArrayList<String>();
	float additionalTotal = 0;
	boolean hasAdditional = false;
	
	/**
	 * One listener for every clickable area. It tells them apart by view id.
	 */
	View.OnClickListener clickListener = new OrderClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// createContentView in BaseActivity inflates the order-detail layout; the view lookups
		// below depend on it running first.
		super.createContentView(savedInstanceState, R.layout.dudu_aty_order_detail);
		
		setTitleText(getResources().getString(R.string.order_detail_title));
		registerActivity(this);
		initBaseViews();
		
		parentLayout = (RelativeLayout)findViewById(R.id.dudu_aty_order_detail_parent);			
		this.inflater = LayoutInflater.from(this);
		timeFormat = new SimpleDateFormat("mm:ss");
		// Runs the payment countdown. Its messages are started by OrderLoadCallback and re-posted
		// by the handler itself.
		handler = new RefreshHandler(this);
		
		Intent orderIntent = getIntent();
		if (orderIntent != null) {
			Bundle bundle = orderIntent.getExtras();
			if (bundle != null) {
				// Read from the extras bundle. When the intent or bundle is missing, orderId stays
				// null and loadOrder is called with null.
				orderId = bundle.getString("orderId");
			}
		}
		
		userLoader = new UserInfoManager(this);
		// When user info loads, this listener updates the balance shown by the current PayManager.
		userLoader.setListener(new UserLoadCallback(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the payment, charge, evaluation or done
		// screens shows the order's new state. The load callback also restarts the countdown.
		loadOrder(orderId);  
		// Set after each resume; the value is handed to the WeChat pay handler.
		weixinPay.setRequestCode(2);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */	
	@Override
	protected void onStop() {
		// Removes queued ticks before stopping. Without this, the handler would keep rescheduling
		// itself and reloading the order in the background.
		handler.removeMessages(0);
		super.onStop();
	}
	
	/**
	 * 绑定订单详情
	 */
	@SuppressLint("NewApi")
	private void bindOrderView() {
		// Every view is looked up again on each bind. bindOrderView runs after every load, so
		// these views must exist in the layout.
		TextView status = (TextView)findViewById(R.id.dudu_aty_order_detail_order_status);
		TextView price = (TextView)findViewById(R.id.dudu_aty_order_detail_order_price);
		ImageView styleImage= (ImageView)findViewById(R.id.dudu_aty_order_detail_order_style_img);
		AlwaysMarqueeTextView styleName = (AlwaysMarqueeTextView)findViewById(R.id.dudu_aty_order_detail_order_style_name);
		TextView styleInfo = (TextView)findViewById(R.id.dudu_aty_order_detail_order_style_info);
		manicuristImage = (CircleImageView)findViewById(R.id.dudu_aty_order_detail_order_manicurit_img);
		TextView manicuristName = (TextView)findViewById(R.id.dudu_aty_order_detail_order_manicurit_name);
		RatingBar ratingBar = (RatingBar)findViewById(R.id.dudu_aty_order_detail_order_manicurit_ratingbar);
		TextView amount = (TextView)findViewById(R.id.dudu_aty_order_detail_order_manicurit_amount);
		TextView tel = (TextView)findViewById(R.id.dudu_aty_order_detail_order_address_tel);
		TextView time = (TextView)findViewById(R.id.dudu_aty_order_detail_order_address_start_time);
		TextView address = (TextView)findViewById(R.id.dudu_aty_order_detail_order_address_address);
		TextView createTimeText = (TextView)findViewById(R.id.dudu_aty_order_detail_order_create_time);
		LinearLayout shareLayout = (LinearLayout)findViewById(R.id.order_detail_item_share);

		LinearLayout payRemainLayout = (LinearLayout)findViewById(R.id.dudu_aty_order_detail_order_topay_remain);		
		payRefView = findViewById(R.id.order_confirm_pay_ref);
		payRemainTimeText = (TextView)findViewById(R.id.dudu_aty_order_detail_order_topay_remain_time);
		

		LinearLayout nicknameLl = (LinearLayout)findViewById(R.id.dudu_aty_order_detail_order_user_nickname_layout);
		TextView nickname = (TextView)findViewById(R.id.dudu_aty_order_detail_order_user_nickname);
		LinearLayout notesLl = (LinearLayout)findViewById(R.id.dudu_aty_order_detail_order_user_notes_layout);
		TextView notes = (TextView)findViewById(R.id.dudu_aty_order_detail_order_user_notes);

		btnLayout = (LinearLayout)findViewById(R.id.dudu_aty_order_detail_btn);
		btnRightLayout = (LinearLayout)findViewById(R.id.dudu_aty_order_detail_btn_ll_right);
		btnLeftLayout = (LinearLayout)findViewById(R.id.dudu_aty_order_detail_btn_ll_left);
		btnRightText = (TextView)findViewById(R.id.dudu_aty_order_detail_btn_right);
		imgRight = (ImageView)findViewById(R.id.dudu_aty_order_detail_img_right);
		btnLeftText = (TextView)findViewById(R.id.dudu_aty_order_detail_btn_left);
		imgLeft = (ImageView)findViewById(R.id.dudu_aty_order_detail_img_left);
		
		// The countdown row, pay area and evaluation block are hidden first, so a reload after a
		// status change does not leave views from the old status on screen.
		payRemainLayout.setVisibility(View.GONE);
		payRefView.setVisibility(View.GONE);
		
		LinearLayout evaluateLayout = (LinearLayout)findViewById(R.id.order_detail_evaluate_ll);
		evaluateLayout.setVisibility(View.GONE);
		
		if (order != null) {		
			status.setText(order.getmOrderStatus().getDesc());
			// Only ORDERED and GRADED change the status-specific blocks; every other status keeps
			// them hidden.
			switch (order.getmOrderStatus()) {
			case ORDERED: {
				//付款计时
				if (resumeCount > 0) {
					payRemainLayout.setVisibility(View.VISIBLE);
					payRefView.setVisibility(View.VISIBLE);
				} else {
					onResume();
				}
			}
				break;
			// For a graded order, the evaluation block is filled from getEvaluateVo(), which this
			// branch expects to be non-null.
			case GRADED: 
				evaluateLayout.setVisibility(View.VISIBLE);
				//评价
				VoOrderEvaluate evaluateResult = order.getEvaluateVo();
				TextView evalute_overall_star = (TextView)findViewById(R.id.order_detail_evalute_overall_star);
				TextView evalute_ontime_star = (TextView)findViewById(R.id.order_detail_evalute_ontime_star);
				TextView evalute_level_star = (TextView)findViewById(R.id.order_detail_evalute_level_star);
				TextView evalute_attitude_star = (TextView)findViewById(R.id.order_detail_evalute_attitude_star);
				LinearLayout evalute_note_ll = (LinearLayout)findViewById(R.id.order_detail_evalute_note_ll);
				TextView evalute_note = (TextView)findViewById(R.id.order_detail_evalute_note);
				LinearLayout evalute_note_addition_ll = (LinearLayout)findViewById(R.id.order_detail_evalute_note_addition_ll);
				TextView evalute_note_addition =  (TextView)findViewById(R.id.order_detail_evalute_note_addition);
				HorizontialListView evaluate_imagelist = (HorizontialListView)findViewById(R.id.order_detail_evalute_image_listview);
				LinearLayout evaluate_add_ll = (LinearLayout)findViewById(R.id.order_evaluate_add_ll);
				evaluate_add_ll.setOnClickListener(new EvaluateAddClickListener(this));
				
				// A star value of 1, 2 or 3 maps to a fixed overall text. Any other value leaves
				// the text as the layout defines it.
				if (evaluateResult.getStars() == 1) {
					evalute_overall_star.setText(getResources().getString(R.string.order_detail_evaluate_overall_star1));
				} else if (evaluateResult.getStars() == 2) {
					evalute_overall_star.setText(getResources().getString(R.string.order_detail_evaluate_overall_star2));
				} else if (evaluateResult.getStars() == 3) {
					evalute_overall_star.setText(getResources().getString(R.string.order_detail_evaluate_overall_star3));
				}
				// Each sub-score is converted to a string and inserted into grade_format. For
				// example, an on-time score of 4.5 is passed as "4.5".
				evalute_ontime_star.setText(String.format(getResources().getString(R.string.grade_format), String.valueOf(evaluateResult.getOntimeStar())));
				evalute_level_star.setText(String.format(getResources().getString(R.string.grade_format), String.valueOf(evaluateResult.getLevelStar())));
				evalute_attitude_star.setText(String.format(getResources().getString(R.string.grade_format), String.valueOf(evaluateResult.getAttitudeStar())));
				if (StringUtils.isEmpty(evaluateResult.getNotes())) {
					evalute_note_ll.setVisibility(View.GONE);
				} else {
					evalute_note_ll.setVisibility(View.VISIBLE);
					evalute_note.setText(evaluateResult.getNotes());
				}
				//没有图片，列表不可见
				if (evaluateResult.getImages() == null || evaluateResult.getImages().length <=0) {
					evaluate_imagelist.setVisibility(View.GONE);
				} else {
					evaluate_imagelist.setVisibility(View.VISIBLE);
					evaluate_imagelist.setAdapter(new ImageListAdapter2(this, evaluateResult.getImages()));
					evaluate_imagelist.setOnItemClickListener(new EvaluateImageClickListener(this, evaluateResult));
				}
				//追加评价
				if (order.isCanAddEvaluate()) {
					evaluate_add_ll.setVisibility(View.VISIBLE);
					evalute_note_addition_ll.setVisibility(View.GONE);
				} else {
					evaluate_add_ll.setVisibility(View.GONE);
					if (StringUtils.isEmpty(evaluateResult.getAdditionalNotes())) {
						evalute_note_addition_ll.setVisibility(View.GONE);
					} else {
						evalute_note_addition_ll.setVisibility(View.VISIBLE);
						evalute_note_addition.setText(evaluateResult.getAdditionalNotes());
					}
				}
				break;
			default:
				break;
			}
			
			// Sharing is hidden for an unpaid, expired or cancelled order. The "order_share_type"
			// preference below can also hide it for the other statuses.
			if (order.getmOrderStatus() == OrderStatus.ORDERED ||
				order.getmOrderStatus() == OrderStatus.OVERDUE ||
				order.getmOrderStatus() ==OrderStatus.CANCELLED) {
				findViewById(R.id.order_detail_item_share).setVisibility(View.GONE);
			}
			
			updateButtons(order.getmOrderStatus());
			
			// Only the first style entry is used here and below, so the style list must hold at
			// least one entry or get(0) throws.
			if (!StringUtils.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
				MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getStyleVoList().get(0).getImageUrl(), styleImage, MyApplication.imageOptions, MyApplication.animateFirstListener);
			}
			
			if (!StringUtils.isEmpty(order.getUserNickName())) {
				nicknameLl.setVisibility(View.VISIBLE);
				nickname.setText(order.getUserNickName());
			} else {
				nicknameLl.setVisibility(View.GONE);
			}
			
			if (!StringUtils.isEmpty(order.getUserNotes())) {
				notesLl.setVisibility(View.VISIBLE);
				notes.setText(order.getUserNotes());
			} else {
				notesLl.setVisibility(View.GONE);
			}
			
			// The avatar is loaded only when a manicurist object and a profile image path are both
			// present. If not, the view keeps its current image.
			if (order.getManicuritVo() != null) {
				if (!StringUtils.isEmpty(order.getManicuritVo().getProfileImage())) {
					MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getManicuritVo().getProfileImage(), manicuristImage);
				}
				
			}
			
			// A price of at least 1 is formatted by StringUtils.formatPrice. Below 1 the raw float
			// text is used, so 0.5 shows as "0.5".
			if (order.getPrice() >=1) {
				price.setText(String.format(getResources().getString(R.string.money_renminbi_format), StringUtils.formatPrice(order.getPrice())));
			} else {
				price.setText(String.format(getResources().getString(R.string.money_renminbi_format), String.valueOf(order.getPrice())));
			}
			
			// The basic package shows only the style name. Any other package adds its name to the
			// style name through brackets_format.
			if (order.getPackageName().equals(getResources().getString(R.string.works_detail_basic_package))) {
				styleName.setText(order.getStyleVoList().get(0).getName());
			} else {
				styleName.setText(order.getStyleVoList().get(0).getName() + String.format(getResources().getString(R.string.brackets_format), order.getPackageName()));
			}			
			styleInfo.setText(order.getStyleVoList().get(0).getDescription());
			
			manicuristName.setText(order.getManicuritVo().getUserName());
			ratingBar.setRating(order.getManicuritVo().getRating());
			// The manicurist's order count is wrapped in the bracket resources, for example 12
			// gives "(12)" if those resources are parentheses.
			amount.setText(getResources().getString(R.string.brackets_left) + String.valueOf(order.getManicuritVo().getOrderCount())
						+ getResources().getString(R.string.brackets_right));
			tel.setText(order.getCellphone());
			time.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
			// Every literal "null" inside the address text is removed. For example, "nullNo. 5
			// Road" becomes "No. 5 Road".
			address.setText(order.getAddress().replace("null", ""));
			createTimeText.setText(DateTimeUtil.convertTimeStamp2(order.getCreatedAt()));	
			
			//设置点击事件
			shareLayout.setOnClickListener(clickListener);
			
			btnLeftLayout.setOnClickListener(clickListener);
			btnRightLayout.setOnClickListener(clickListener);
			
			findViewById(R.id.dudu_aty_order_detail_order_style_ll).setOnClickListener(clickListener);
			findViewById(R.id.dudu_aty_order_detail_order_manicurist_ll).setOnClickListener(clickListener);
			
			//订单密码输入确认界面
			boolean allow = PayUtils.isBalanceEnough(order.getPrice());		
			PayType payMethod;
			if (allow) {
				payMethod = PayManager.CHANNEL_ACCOUNT;
			} else {
				payMethod = PayManager.CHANNEL_DEFAULT;
			}
			// If the account channel is chosen while the balance is not enough,
			// PayTypeChangeListener shows the charge prompt.
			payManager = new PayManager(this, payMethod, true, allow, new PayTypeChangeListener(this));
			payManager.setBalance(PayUtils.getAccount().getBalance());	
			
			((TextView)(findViewById(R.id.order_password_price))).setText(getResources().getString(R.string.money_renminbi) + order.getPrice());
			((TextView)(findViewById(R.id.order_password_style))).setText(order.getStyleVoList().get(0).getName());
			
			//是否分享
			switch (PrefUtils.getInt("order_share_type")) {
			case 0:
				shareLayout.setVisibility(View.GONE);
				break;
			case 1:
				((TextView)(findViewById(R.id.order_detail_item_share_text))).setText(getString(R.string.order_detail_order_share));
				break;
			case 2:
				((TextView)(findViewById(R.id.order_detail_item_share_text))).setText(getString(R.string.works_order_done_gift_btn_sure));
				break;
			default:
				break;
			}
			
			//充值
			maskView = findViewById(R.id.mask);
			chargeView = findViewById(R.id.order_charge);
			
			findViewById(R.id.order_charge_go).setOnClickListener(clickListener);
			findViewById(R.id.order_charge_cancel).setOnClickListener(clickListener);
			
			//附加项
			bindAdditionalOrders();
			
			// Runs after the extras are counted, so for ONROAD and INSERVICE the right button's
			// visibility reflects the current hasAdditional.
			updateButtons(order.getmOrderStatus());
			
		} else {
			// A null order here means the load failed, since OrderLoadCallback.onFailure clears it
			// before binding.
			ToastUtils.show(this, "网络出现异常");
		}
	}
	
	/**
	 * 请求充值
	 */
	private void requestPay(String orderId, String type, String subtractScore) {
		ChargeApi.charge(this, orderId, type, subtractScore, new PayRequestCallback(this, this));
	}
	
	
	/**
	 * 关闭mask，充值view
	 */
	final void hideMask() {
		// Dismisses the charge prompt opened by PayTypeChangeListener.
		maskView.setVisibility(View.GONE);
		chargeView.setVisibility(View.GONE);
	}
	
	/**
	 * 绑定评价
	 */
	private void bindEvaluation(){
		VoOrderEvaluate evaluateResult = order.getEvaluateVo();
		
		TextView evalute_overall_star = (TextView)findViewById(R.id.order_detail_evalute_overall_star);
		TextView evalute_ontime_star = (TextView)findViewById(R.id.order_detail_evalute_ontime_star);
		TextView evalute_level_star = (TextView)findViewById(R.id.order_detail_evalute_level_star);
		TextView evalute_attitude_star = (TextView)findViewById(R.id.order_detail_evalute_attitude_star);
		LinearLayout evalute_note_ll = (LinearLayout)findViewById(R.id.order_detail_evalute_note_ll);
		TextView evalute_note = (TextView)findViewById(R.id.order_detail_evalute_note);
		LinearLayout evalute_note_addition_ll = (LinearLayout)findViewById(R.id.order_detail_evalute_note_addition_ll);
		TextView evalute_note_addition =  (TextView)findViewById(R.id.order_detail_evalute_note_addition);
		HorizontialListView evaluate_imagelist = (HorizontialListView)findViewById(R.id.order_detail_evalute_image_listview);
		LinearLayout evaluate_add_ll = (LinearLayout)findViewById(R.id.order_evaluate_add_ll);
		evaluate_add_ll.setOnClickListener(new EvaluateAddClickListener(this));

		if (evaluateResult.getStars() == 1) {
			evalute_overall_star.setText(getResources().getString(R.string.order_detail_evaluate_overall_star1));
		} else if (evaluateResult.getStars() == 2) {
			evalute_overall_star.setText(getResources().getString(R.string.order_detail_evaluate_overall_star2));
		} else if (evaluateResult.getStars() == 3) {
			evalute_overall_star.setText(getResources().getString(R.string.order_detail_evaluate_overall_star3));
		}
		evalute_ontime_star.setText(String.format(getResources().getString(R.string.grade_format), String.valueOf(evaluateResult.getOntimeStar())));
		evalute_level_star.setText(String.format(getResources().getString(R.string.grade_format), String.valueOf(evaluateResult.getLevelStar())));
		evalute_attitude_star.setText(String.format(getResources().getString(R.string.grade_format), String.valueOf(evaluateResult.getAttitudeStar())));
		
		if (StringUtils.isEmpty(evaluateResult.getNotes())) {
			evalute_note_ll.setVisibility(View.GONE);
		} else {
			evalute_note_ll.setVisibility(View.VISIBLE);
			evalute_note.setText(evaluateResult.getNotes());
		}
		
		if (evaluateResult.getImages() == null || evaluateResult.getImages().length <=0) {
			evaluate_imagelist.setVisibility(View.GONE);
		} else {
			evaluate_imagelist.setVisibility(View.VISIBLE);
			evaluate_imagelist.setAdapter(new ImageListAdapter2(this, evaluateResult.getImages()));
			evaluate_imagelist.setOnItemClickListener(new EvaluateImageClickListener(this, evaluateResult));
		}
		//追加评价
		if (order.isCanAddEvaluate()) {
			evaluate_add_ll.setVisibility(View.VISIBLE);
			evalute_note_addition_ll.setVisibility(View.GONE);
		} else {
			evaluate_add_ll.setVisibility(View.GONE);
			if (StringUtils.isEmpty(evaluateResult.getAdditionalNotes())) {
				evalute_note_addition_ll.setVisibility(View.GONE);
			} else {
				evalute_note_addition_ll.setVisibility(View.VISIBLE);
				evalute_note_addition.setText(evaluateResult.getAdditionalNotes());
			}
		}
	}
	
	/**
	 * 绑定附加单
	 * @Title: bindAdditionalOrders 
	 */
	final void bindAdditionalOrders() {
		LinearLayout additionalLl = (LinearLayout)findViewById(R.id.order_detail_additional_ll);
		LinearLayout additionalListLayout = (LinearLayout)findViewById(R.id.order_detail_additional_layout);
		
		// Tapping the extras price header toggles the item list; see AdditionalPriceClickListener.
		findViewById(R.id.order_additional_price).setOnClickListener(new AdditionalPriceClickListener(this));

		// The totals are reset before counting, so rebinding on each reload or from updateButtons
		// does not count the same extras twice.
		hasAdditional = false;
		additionalTotal = 0;
		associatedIds.clear();
		
		ArrayList<OrderAdditional> array = order.getmOrderAdditionalList();
		if (array != null && array.size() > 0) {
			// Any extra at all, whatever its status, switches the payment type used by pay().
			orderType = OrderType.ADDITIONAL_ORDER;
			
			additionalLl.setVisibility(View.VISIBLE);				
			// Old rows are cleared so that a rebind does not append duplicate rows.
			additionalListLayout.removeAllViews();
			
			//item布局
			for (int i=0; i<array.size(); i++) {					
				OrderAdditional additional = array.get(i);
				View additionalItem = inflater.inflate(R.layout.aty_order_detail_additional_list_item, null);
				TextView name = (TextView)additionalItem.findViewById(R.id.order_additional_ornament_amount);
				TextView desc = (TextView)additionalItem.findViewById(R.id.order_additional_eyebrow_amount);
				TextView price = (TextView)additionalItem.findViewById(R.id.order_additional_other_amount);
				TextView status = (TextView)additionalItem.findViewById(R.id.order_additional_status);
				ImageView img = (ImageView)additionalItem.findViewById(R.id.order_additional_img_check);			

				// Each row shows the ornament, eyebrow and other amounts, each formatted with
				// money_renminbi_format, plus the extra's status text.
				name.setText(String.format(getResources().getString(R.string.money_renminbi_format), additional.getOrnamentAmount()));
				desc.setText(String.format(getResources().getString(R.string.money_renminbi_format), additional.getEyebrowAmount()));
				price.setText(String.format(getResources().getString(R.string.money_renminbi_format), additional.getOtherAmount()));
				status.setText(additional.getStatus().getText());
				
				// Only extras still ORDERED are payable: they add to the total, record their id
				// and show the tick image. For example, ORDERED extras of 10+5+0 and 20+0+0 give a
				// total of 35 and two ids.
				switch (additional.getStatus()) {
				case ORDERED: 
					hasAdditional = true;
					additionalTotal += additional.getOrnamentAmount() + additional.getEyebrowAmount() + additional.getOtherAmount();
					associatedIds.add(additional.getId()) ;
					img.setVisibility(View.VISIBLE);
					break;
				default:
					img.setVisibility(View.INVISIBLE);
					break;
				}
				
				// The tag holds the row index, which matches the extra's position in
				// getmOrderAdditionalList(). AdditionalCheckClickListener uses it to find the
				// extra.
				img.setTag(i);
				img.setOnClickListener(new AdditionalCheckClickListener(this, img));
				
				additionalListLayout.addView(additionalItem);
			}
		} else {
			additionalLl.setVisibility(View.GONE);
		}

		// When any extra is payable, the pay area is shown and the pay manager is rebuilt for the
		// extras total. The password view then shows that total and the style name with " 附加项目"
		// added.
		if (hasAdditional) {
			payRefView.setVisibility(View.VISIBLE);
			
			initPayView();
			
			((TextView)(findViewById(R.id.order_password_price))).setText(getResources().getString(R.string.money_renminbi) + additionalTotal);
			((TextView)(findViewById(R.id.order_password_style))).setText(order.getStyleVoList().get(0).getName() + " 附加项目");
		}
	}

	/**
	 * 提前取消订单
	 */
	final void precancelOrder() {
		// This is the first step of a two-step cancel. The server's answer becomes the question in
		// PrecancelOrderCallback's dialog, and only confirming that dialog calls cancelOrder.
		PrecancelOrderCallback callback = new PrecancelOrderCallback(this, this);
		HttpTask http = new HttpTask(this);
		http.setMethod("POST");
		http.addParam("oid", orderId);
		http.setUrl(MyApplication.apiUrl + UrlConfig.getUrl("USER_PRECANCEL_ORDER_URL"));
		http.setShowLoading(true);
		http.setCallback(callback);
		http.execute();
	}
	
	/**
	 * 取消订单
	 * @Title: cancelOrder 
	 */
	final void cancelOrder(String cancelText) {
		// The reason sent is the prompt text from the pre-cancel dialog. CancelOrderCallback
		// refreshes the order only when the reply's message is "ok".
		CancelOrderCallback callback = new CancelOrderCallback(this, this);
		HttpTask http = new HttpTask(this);
		http.addParam("oid", orderId);
		http.addParam("reason", cancelText);
		http.setUrl(MyApplication.apiUrl + UrlConfig.getUrl("USER_CANCEL_ORDER_URL"));
		http.setCallback(callback);
		http.setMethod("POST");
		http.setShowLoading(true);
		http.execute();
	}
	
	private void showImagePopup(String bigImageUrl, String desc) {
        // Builds a full-screen, focusable popup with a zoomable image and an optional caption,
        // centred over parentLayout.
        View popupView = LayoutInflater.from(this).inflate(R.layout.dudu_style_popupwindow, null);

        ZoomImageView zoomImageView = (ZoomImageView) popupView.findViewById(R.id.dudu_aty_popupwindow);
        TextView descView = (TextView) popupView.findViewById(R.id.dudu_aty_popupwindow_tv);
        MyApplication.imageLoader.displayImage(bigImageUrl, zoomImageView, MyApplication.imageOptions, MyApplication.animateFirstListener);
        zoomImageView.setOnTapListener(new PopupDismissListener());
        // The caption is shown only when desc is non-empty; the evaluation image click always
        // passes null, so it is hidden there.
        if (!StringUtils.isEmpty(desc)) {
        	descView.setVisibility(View.VISIBLE);
        	descView.setText(desc);
        } else {
        	descView.setVisibility(View.GONE);
        }

        popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        // A transparent background drawable is set because PopupWindow needs a background for
        // outside touches and the back key to dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * A tap on the zoomed image closes the popup; the null check covers taps when no popup was
	 * made.
	 */
	private final class PopupDismissListener implements ZoomImageView.OnTapListener{
		@Override
		public void onTap() {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			
		}
	}
	
	/**
	 * 刷新订单
	 * @Title: refreshOrder 
	 */
	final void refreshOrder() {
		// Reloads by the loaded order's id, so order must be non-null. OrderFetchCallback binds
		// the result exactly as the first load does.
		OrderApi.refresh(this, order.getId(), new OrderFetchCallback(this, this));
	}
	
	/**
	 * 更新按钮
	 */
	private void updateButtons(OrderStatus orderStatus){
		// Sets the bottom buttons per status. The labels chosen here also decide the actions in
		// OrderClickListener.
		switch (orderStatus) {
		// Unpaid: the left button cancels through the pre-cancel step and the right button pays.
		case ORDERED: //待支付
			btnLayout.setVisibility(View.VISIBLE);
			btnLeftLayout.setVisibility(View.VISIBLE);
			btnRightLayout.setVisibility(View.VISIBLE);
			
			btnLeftText.setText(getResources().getString(R.string.order_detail_order_btn_cancel));
			imgLeft.setImageResource(R.drawable.img_cancel);
			btnRightText.setText(getResources().getString(R.string.order_detail_order_btn_pay));
			imgRight.setImageResource(R.drawable.img_check);
			break;
		// Paying or paid: the left button dials support and the right button cancels.
		case PAYING:
		case PAYED:
			//支付中、已支付
			btnLayout.setVisibility(View.VISIBLE);
			btnLeftLayout.setVisibility(View.VISIBLE);
			btnRightLayout.setVisibility(View.VISIBLE);
			
			btnLeftText.setText(getResources().getString(R.string.order_detail_order_btn_phone));
			imgLeft.setImageResource(R.drawable.img_phone_call);
			btnRightText.setText(getResources().getString(R.string.order_detail_order_btn_cancel));
			imgRight.setImageResource(R.drawable.img_cancel);
			break;
			
		// On the way or in service: the left button dials. The right button is labelled pay but is
		// shown only when extras are payable.
		case ONROAD:
		case INSERVICE:
			btnLayout.setVisibility(View.VISIBLE);
			btnLeftLayout.setVisibility(View.VISIBLE);
			btnRightLayout.setVisibility(View.GONE);
			
			btnLeftText.setText(getResources().getString(R.string.order_detail_order_btn_phone));
			imgLeft.setImageResource(R.drawable.img_phone_call);
			btnRightText.setText(getResources().getString(R.string.order_detail_order_btn_pay));
			imgRight.setImageResource(R.drawable.img_check);
			//in service状态下，点击附加项目
			if (order.getmOrderAdditionalList() != null && order.getmOrderAdditionalList().size() > 0) {
				findViewById(R.id.order_detail_additional_ll).setVisibility(View.VISIBLE);
				if (hasAdditional) {
					btnRightLayout.setVisibility(View.VISIBLE);
				} else {
					btnRightLayout.setVisibility(View.GONE);
				}
				bindAdditionalOrders();
			} else {
				findViewById(R.id.order_detail_additional_ll).setVisibility(View.GONE);
			}
			break;
		// Service done: the right button sends the completion confirmation.
		case DONE:
			//服务完成
			btnLayout.setVisibility(View.VISIBLE);
			btnLeftLayout.setVisibility(View.VISIBLE);
			btnRightLayout.setVisibility(View.VISIBLE);
			
			btnLeftText.setText(getResources().getString(R.string.order_detail_order_btn_phone));
			imgLeft.setImageResource(R.drawable.img_phone_call);
			btnRightText.setText(getResources().getString(R.string.order_detail_order_btn_confirm));
			imgRight.setImageResource(R.drawable.img_check);
			break;
		// Completion confirmed: the right button opens the evaluation screen.
		case DONE_CONFIRMED:
			//确认完成
			btnLayout.setVisibility(View.VISIBLE);
			btnLeftLayout.setVisibility(View.VISIBLE);
			btnRightLayout.setVisibility(View.VISIBLE);
			
			btnLeftText.setText(getResources().getString(R.string.order_detail_order_btn_phone));
			imgLeft.setImageResource(R.drawable.img_phone_call);
			btnRightText.setText(getResources().getString(R.string.order_detail_order_btn_evaluate));
			imgRight.setImageResource(R.drawable.img_evaluate);
			break;
		
		// These statuses fall through to UNKNOWN, and for all of them the whole button bar is
		// hidden.
		case GRADED:
			//已评价
		case CLOSED:
			//已关闭
		case OVERDUE:
			//未付款已超时
		case CANCELLED:
			//订单已取消
		case UNKNOWN: //全部不显示按钮
			btnLayout.setVisibility(View.GONE);
			break;

		default:
			btnLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 跳到作品详情
	 * @Title: openWorkDetail
	 */
	private void openWorkDetail(String workId) {
		Intent intent = new Intent();
		intent.setClass(this, AtyWorkDetail.class);
		intent.putExtra("sid", workId);
		// SINGLE_TOP reuses an existing work-detail instance when it is already on top of the
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	/**
	 * 跳到美甲师详情
	 * @Title: openManicuristDetail 
	 */
	private void openManicuristDetail(String id) {
		Intent intent = new Intent(getApplicationContext(), AtyManicuristDetail.class);
		// The manicurist id is passed as "mid".
		intent.putExtra("mid", id);
		startActivity(intent);
	}
	
	/**
	 * 载入订单
	 * @Title: loadOrder
	 */
	private void loadOrder(String orderId) {
		// Both success and failure lead to bindOrderView through OrderLoadCallback.
		OrderApi.load(this, orderId, new OrderLoadCallback(this, this));
	}

	/**
     * 支付控制
     */
	final void initPayView() {
        // The balance must be at least the extras total. A balance of 15 against a
        // total of 15 uses the account channel. The full-order path uses
        // PayUtils.isBalanceEnough() instead.
        boolean allow = PayUtils.getAccount().getBalance() >= additionalTotal;
        PayType payMethod;
        if (allow) {
            payMethod = PayManager.CHANNEL_ACCOUNT;
        } else {
            payMethod = PayManager.CHANNEL_DEFAULT;
        }
        // PayTypeCallback behaves the same as PayTypeChangeListener, so choosing the account with
        // too little balance shows the charge prompt.
        payManager = new PayManager(this, payMethod, true, allow, new PayTypeCallback(this));
        payManager.setBalance(PayUtils.getAccount().getBalance());
	}
	
	/**
	 * 支付
	 * @Title: pay 
	 */
	final void pay() {
		// 微信支付需先确认微信可用
		if (payManager.getChannel() == PayType.WEIXIN && !WxPayHandler.isWeixinAvailable(this)) {
			// Payment stops without a request when WeChat is the channel but WeChat is
			// unavailable.
			return;
		}
		// The recorded extra ids are copied into a JSON array. put(index, value) only throws for
		// invalid indexes, and i counts up from 0.
		JSONArray array = new JSONArray();
		if (associatedIds != null && associatedIds.size() > 0) {
			for (int i=0; i<associatedIds.size(); i++) {
				try {
					array.put(i, associatedIds.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		String ids = "";
		String amount = "";
		// For extras, ids is the array and amount is the extras total, for example ["a1","a2"] and
		// "35.0". Otherwise ids is a one-element array holding the order id, and amount is the
		// order price.
		if (hasAdditional) {
			ids = array.toString();
			amount = String.valueOf(additionalTotal);
		} else {
			ids = "[\"" + order.getId() + "\"]";
			amount = String.valueOf(order.getPrice());
		}
		// orderType is still ADDITIONAL_ORDER when the order has extras, even if none is payable
		// and the whole order is charged.
		ChargeApi.pay(this, orderType.toString(), ids, amount, payManager.getChannel(), new PayResultCallback(this, this));
	}


	/**
	 * 跳转到服务完成界面
	 * @Title: openOrderDone 
	 */
	final void openOrderDone() {
		Intent intent = new Intent();
		intent.setClass(this, AtyOrderDone.class);
		// The chosen channel is stored on the order before it is passed on, so the done screen
		// receives the channel that was used.
		order.setmPaytype(payManager.getChannel());
		intent.putExtra("order", order);
		// The extras amount is added only for a positive payable total, for example "35.0".
		if (hasAdditional && additionalTotal > 0) {
			intent.putExtra("additionalOrderAmount", String.valueOf(additionalTotal));
		}
		startActivity(intent);
	}
	
	/**
	 * 支付成功
	 * @Title: onPaySuccess 
	 */
	final void onPaySuccess() {
		//刷新账户余额
		PayUtils.refreshAccount(this);
		// The balance refresh is started and an analytics event recorded before the done screen
		// opens.
		MobclickAgent.onEvent(getApplicationContext(), "order_paySuccess");
		openOrderDone();
	}
	
	/**
	 * 支付失败
	 * @Title: onPayFailed 
	 */
	final void onPayFailed() {
		// On failure the screen stays as it is; only an analytics event and a toast are produced.
		MobclickAgent.onEvent(getApplicationContext(), "order_payFaild");
		ToastUtils.show(this, "支付失败");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result returns early, so the pay manager keeps its previous state.
		if (data == null || data.getExtras() == null) {
			return;
		}
		switch (requestCode) {
		// This request code is the view id used when OrderClickListener opens the charge screen.
		// After charging, account use is checked again against the full order price, and the
		// account channel is selected when it is now allowed.
		case R.id.order_vip_pay:
			payManager.setAccountEnabled(PayUtils.isBalanceEnough(order.getPrice()));
			payManager.setBalance(PayUtils.getAccount().getBalance());
			if (payManager.isAccountAllowed()) {
				payManager.setChannel(PayManager.CHANNEL_ACCOUNT);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 服务完成确认单项付款
	 */
	private void payByAccount(String password) {
		HttpTask http = new HttpTask(this);
		JSONArray array = new JSONArray();
		if (associatedIds != null && associatedIds.size() > 0) {
			for (int i=0; i<associatedIds.size(); i++) {
				try {
					array.put(i, associatedIds.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		http.addParam("associatedIds", array.toString());
		http.addParam("oid", order.getId());
		http.addParam("totalFee", String.valueOf(additionalTotal));
		http.addParam("password", password);		
		http.setMethod("POST");
		http.setUrl(MyApplication.apiUrl.replace("http://", "https://") + "/user/additionalOrders/payByAccount");
		http.setCallback(new PayByAccountCallback(this, this));
		http.execute();
	}
	
	/**
	 * 计算附加项付款
	 */
	private void calcAdditionalTotal() {
		// Counts only extras that are ticked and still ORDERED. For example, ticked 10+5+0 and an
		// unticked 20 give 15 and one id. The password view shows the new total.
		hasAdditional = false;
		additionalTotal = 0;
		associatedIds.clear();
		
		ArrayList<OrderAdditional> array = order.getmOrderAdditionalList();
		if (array != null && array.size() > 0) {
			for (OrderAdditional additionalOrder: array) {
				if (additionalOrder.isChecked() && additionalOrder.getStatus() == OrderAdditionalStatus.ORDERED) {
					hasAdditional = true;
					associatedIds.add(additionalOrder.getId());
					additionalTotal += additionalOrder.getOrnamentAmount();
					additionalTotal += additionalOrder.getEyebrowAmount();
					additionalTotal += additionalOrder.getOtherAmount();
				}
			}
		}
		
		((TextView)(findViewById(R.id.order_password_price))).setText(getResources().getString(R.string.money_renminbi) + additionalTotal);
		((TextView)(findViewById(R.id.order_password_style))).setText(order.getStyleVoList().get(0).getName() + " 附加项目");
	}

	/**
	 * 页面上各可点区域的点击处理：款式、美甲师、分享、底部左右按钮（按按钮上的文字区分）、充值提示
	 */
	static final class OrderClickListener implements View.OnClickListener {
		private final AtyOrderDetail activity;

		OrderClickListener(AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// text stays null for every area except the bottom buttons, so those areas return
			// right after their own action.
			String text = null;
			switch (view.getId()) {
			case R.id.dudu_aty_order_detail_order_style_ll:
				// Opens the first style's detail; the style list must not be empty.
				activity.openWorkDetail(activity.order.getStyleVoList().get(0).getId());
				break;
			case R.id.dudu_aty_order_detail_order_manicurist_ll:
				activity.openManicuristDetail(activity.order.getManicuritVo().getId());
				break;
			case R.id.dudu_aty_order_detail_btn_ll_left:
				text = activity.btnLeftText.getText().toString();
				break;
			case R.id.dudu_aty_order_detail_btn_ll_right:
				text = activity.btnRightText.getText().toString();
				break;
			case R.id.order_charge_go:
				activity.hideMask();
				// Opens the charge screen and hides the prompt. onActivityResult matches the
				// returned request code to update account payment.
				activity.startActivityForResult(new Intent(activity, AtyCharge.class), R.id.order_vip_pay);
				break;
			case R.id.order_charge_cancel:
				activity.hideMask();
				break;
			case R.id.order_detail_item_share:
				// 分享：订单完成页的礼品分享
				activity.startActivity(new Intent(activity, AtyOrderDone.class).putExtra("order", activity.order));
				break;
			default:
				break;
			}
			if (text == null) {
				return;
			}
			if (text.equals(activity.getString(R.string.order_detail_order_btn_phone))) {
				if (!StringUtils.isEmpty(NBConstant.CONTACT_PHONE)) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call. Nothing happens when the support number is empty.
					activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + NBConstant.CONTACT_PHONE)));
				}
			} else if (text.equals(activity.getString(R.string.order_detail_order_btn_cancel))) {
				activity.precancelOrder();
			} else if (text.equals(activity.getString(R.string.order_detail_order_btn_pay))) {
				activity.pay();
			} else if (text.equals(activity.getString(R.string.order_detail_order_btn_confirm))) {
				// 确认服务完成
				HttpTask http = new HttpTask(activity);
				http.setMethod("POST");
				http.addParam("oid", activity.order.getId());
				http.addParam("confirm", "true");
				http.setUrl(MyApplication.apiUrl + "/user/orders/finish");
				http.setShowLoading(true);
				http.setCallback(new OrderChangeCallback(activity));
				http.execute();
			} else if (text.equals(activity.getString(R.string.order_detail_order_btn_evaluate))) {
				// If more evaluation can be added, the additional-evaluation screen opens;
				// otherwise the first evaluation screen opens.
				Intent intent = new Intent(activity, activity.order.isCanAddEvaluate() ? AtyOrderEvaluateAdditional.class : AtyOrderEvaluate.class);
				intent.putExtra("order", activity.order);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * 待支付订单的付款倒计时（what 0，每秒一次）；时间到后重新载入订单
	 */
	static final class RefreshHandler extends Handler {
		private final AtyOrderDetail activity;

		RefreshHandler(AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Ignores any other message code and any tick that arrives while the order is null.
			if (msg.what != 0 || activity.order == null) {
				return;
			}
			// The remaining time is computed from the creation time with a window of 10 * 60. It
			// is treated as seconds: remain 125 becomes 125000 ms and shows as "02:05".
			int remain = DateTimeUtil.getOrderRemainTime(activity.order.getCreatedAt(), 10 * 60);
			if (remain > 0) {
				activity.payRemainTimeText.setText(activity.timeFormat.format(remain * 1000L));
				// Schedules the next tick one second later, so a single chain keeps running until
				// the time is up or onStop removes it.
				sendEmptyMessageDelayed(0, 1000);
			} else {
				// When time is up the order is reloaded, and the load callback restarts the
				// countdown only if the order is still ORDERED.
				activity.refreshOrder();
			}
		}
	}

	/**
	 * 载入订单的回调：显示订单，待支付时开始倒计时；失败时只提示
	 */
	static class OrderLoadCallback implements OrderApi.OrderCallback {
		final AtyOrderDetail activity;

		OrderLoadCallback(Context context, AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Order order) {
			// The static counter is incremented before binding, which lets bindOrderView show the
			// countdown row for an ORDERED order.
			resumeCount++;
			activity.order = order;
			activity.bindOrderView();
			// Pending ticks are cleared before a new one starts, so repeated loads never run two
			// countdowns at once.
			activity.handler.removeMessages(0);
			if (order.getmOrderStatus() == OrderStatus.ORDERED) {
				activity.handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onFailure(String message) {
			// The order is cleared on failure, and bindOrderView then only shows a network error
			// toast.
			activity.order = null;
			activity.bindOrderView();
		}
	}

	/**
	 * 刷新订单的回调
	 */
	static final class OrderFetchCallback extends OrderLoadCallback {
		/**
		 * Refreshes bind their results exactly like the first load, including restarting the
		 * countdown.
		 */
		OrderFetchCallback(Context context, AtyOrderDetail activity) {
			super(context, activity);
		}
	}

	/**
	 * 订单状态改变（取消、确认完成）后的回调：成功则刷新订单，否则提示服务器的说明
	 */
	static class OrderChangeCallback implements HttpTask.Callback {
		final AtyOrderDetail activity;

		OrderChangeCallback(AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String body) {
			// Any successful reply reloads the order, whatever the body says.
			activity.refreshOrder();
		}

		@Override
		public void onFailure(int statusCode, String message) {
			// Shows the server's message, or the generic data-error text when the message is
			// empty.
			ToastUtils.show(activity, StringUtils.isEmpty(message) ? activity.getString(R.string.dataerror) : message);
		}
	}

	/**
	 * 取消订单前的询问：以服务器的提示（message）确认后取消
	 */
	static final class PrecancelOrderCallback implements HttpTask.Callback {
		private final AtyOrderDetail activity;

		PrecancelOrderCallback(Context context, AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String body) {
			// The default question comes from a string resource and is replaced by a non-empty
			// "message" from the JSON reply. A body that is not JSON keeps the default.
			String prompt = activity.getString(R.string.home_tab_dingdan_btn_cancel_dialog_title);
			try {
				if (!StringUtils.isEmpty(new JSONObject(body).optString("message"))) {
					prompt = new JSONObject(body).optString("message");
				}
			} catch (JSONException e) {
			}
			// The shown prompt is kept as the cancel reason sent by cancelOrder.
			final String cancelText = prompt;
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle(R.string.notice);
			dialog.setMessage(prompt);
			dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.onEvent(activity, "cancelOrder");
					dialog.dismiss();
					// The order is cancelled only after the user confirms; an analytics event is
					// recorded first.
					activity.cancelOrder(cancelText);
				}
			});
			// The negative button has no listener, so it only closes the dialog.
			dialog.setNegativeButton(R.string.cancel, null);
			dialog.show();
		}

		@Override
		public void onFailure(int statusCode, String message) {
			ToastUtils.show(activity, StringUtils.isEmpty(message) ? activity.getString(R.string.dataerror) : message);
		}
	}

	/**
	 * 取消订单的回调：message 为 ok 时取消成功并刷新订单，否则提示 message
	 */
	static final class CancelOrderCallback extends OrderChangeCallback {
		CancelOrderCallback(Context context, AtyOrderDetail activity) {
			super(activity);
		}

		@Override
		public void onSuccess(String body) {
			String message = "";
			try {
				message = new JSONObject(body).optString("message");
			} catch (JSONException e) {
			}
			// Only the message "ok", in any letter case, counts as cancelled. Any other message is
			// shown as the failure text, with the fail resource used when it is empty.
			if ("ok".equalsIgnoreCase(message)) {
				ToastUtils.show(activity, activity.getString(R.string.home_tab_dingdan_btn_cancel_success));
				activity.refreshOrder();
			} else {
				ToastUtils.show(activity, StringUtils.isEmpty(message) ? activity.getString(R.string.home_tab_dingdan_btn_cancel_fail) : message);
			}
		}
	}

	/**
	 * 用户信息载入后更新可用余额
	 */
	static final class UserLoadCallback implements UserInfoManager.OnUserLoadListener {
		private final AtyOrderDetail activity;

		UserLoadCallback(AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onUserLoaded(User user) {
			// payManager is null until the first successful bind, so earlier user loads are
			// ignored.
			if (activity.payManager != null) {
				activity.payManager.setBalance(PayUtils.getAccount().getBalance());
			}
		}
	}

	/**
	 * 追加评价
	 */
	static final class EvaluateAddClickListener implements View.OnClickListener {
		private final AtyOrderDetail activity;

		EvaluateAddClickListener(AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Passes the current order to the additional-evaluation screen.
			Intent intent = new Intent(activity, AtyOrderEvaluateAdditional.class);
			intent.putExtra("order", activity.order);
			activity.startActivity(intent);
		}
	}

	/**
	 * 评价图片：点击看大图
	 */
	static final class EvaluateImageClickListener implements AdapterView.OnItemClickListener {
		private final AtyOrderDetail activity;
		private final VoOrderEvaluate evaluateResult;

		EvaluateImageClickListener(AtyOrderDetail activity, VoOrderEvaluate evaluateResult) {
			this.activity = activity;
			this.evaluateResult = evaluateResult;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the evaluation image array; the max-size base URL is put in front
			// of the path.
			activity.showImagePopup(MyApplication.BASE_IMAGE_MAX_URL + evaluateResult.getImages()[position], null);
		}
	}

	/**
	 * 附加项的勾选：改变勾选后重新计算应付金额
	 */
	static final class AdditionalCheckClickListener implements View.OnClickListener {
		private final AtyOrderDetail activity;
		private final ImageView img;

		AdditionalCheckClickListener(AtyOrderDetail activity, ImageView img) {
			this.activity = activity;
			this.img = img;
		}

		@Override
		public void onClick(View view) {
			// The tag gives the row index into the extras list. Ticking flips the checked flag,
			// recounts only the ticked ORDERED extras, and shows the pay button only if any
			// remain.
			OrderAdditional additional = activity.order.getmOrderAdditionalList().get((Integer) img.getTag());
			additional.setChecked(!additional.isChecked());
			img.setSelected(!additional.isChecked());
			activity.calcAdditionalTotal();
			activity.btnRightLayout.setVisibility(activity.hasAdditional ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 附加项金额：展开或收起附加项列表
	 */
	static final class AdditionalPriceClickListener implements View.OnClickListener {
		private final AtyOrderDetail activity;

		AdditionalPriceClickListener(AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			View list = activity.findViewById(R.id.order_detail_additional_layout);
			// Flips the extras list between visible and gone on each tap.
			list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 选择支付方式：余额不足时选账户余额，显示充值提示
	 */
	static class PayTypeChangeListener implements PayManager.OnPayTypeChangeListener {
		final AtyOrderDetail activity;

		PayTypeChangeListener(AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onPayTypeChanged(PayType channel) {
			// Shows the charge prompt only when the account is chosen but not allowed; other
			// channels change nothing here.
			if (channel == PayManager.CHANNEL_ACCOUNT && !activity.payManager.isAccountAllowed()) {
				activity.maskView.setVisibility(View.VISIBLE);
				activity.chargeView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 附加项支付方式的选择
	 */
	static final class PayTypeCallback extends PayTypeChangeListener {
		PayTypeCallback(AtyOrderDetail activity) {
			super(activity);
		}
	}

	/**
	 * 充值请求的回调：成功后刷新余额
	 */
	static final class PayRequestCallback implements HttpTask.Callback {
		private final AtyOrderDetail activity;

		PayRequestCallback(Context context, AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String body) {
			// On success the cached account is refreshed; the reply body is not read.
			PayUtils.refreshAccount(activity);
		}

		@Override
		public void onFailure(int statusCode, String message) {
			ToastUtils.show(activity, StringUtils.isEmpty(message) ? activity.getString(R.string.dataerror) : message);
		}
	}

	/**
	 * 支付结果
	 */
	static final class PayResultCallback implements ChargeApi.PayCallback {
		private final AtyOrderDetail activity;

		PayResultCallback(Context context, AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onPaid() {
			// A successful payment refreshes the balance and opens the done screen through
			// onPaySuccess.
			activity.onPaySuccess();
		}

		@Override
		public void onFailed(String message) {
			// The failure message is ignored and a generic failure toast is shown.
			activity.onPayFailed();
		}
	}

	/**
	 * 账户余额支付附加项的结果
	 */
	static final class PayByAccountCallback implements HttpTask.Callback {
		private final AtyOrderDetail activity;

		PayByAccountCallback(Context context, AtyOrderDetail activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String body) {
			// Success or failure of account payment for extras goes to the same handlers used for
			// channel payments.
			activity.onPaySuccess();
		}

		@Override
		public void onFailure(int statusCode, String message) {
			activity.onPayFailed();
		}
	}
}
