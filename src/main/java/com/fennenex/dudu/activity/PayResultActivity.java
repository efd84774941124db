/*
 * Shows the outcome of a payment for one order and, where the order allows it, lets the user rate
 * the service worker and submit a comment. initView reads the order and the result flags from the
 * launching Intent, then getOrderDetail fetches the full order. Its callback replaces the order
 * field and chooses between a web result page, the native worker card with rating and tags, or
 * neither, and it chains fillData, getCommentTag, getShareInfo and getIntegral. submitComment
 * gathers the star rating, checked tags, anonymous box, typed text and any uploaded images.
 * Network tasks live in fields so onDestroy can cancel them, and DialogUtil is a shared singleton
 * whose context is reset before each dialog it creates.
 */
package com.fennenex.dudu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.asytask.CommonPostTask;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.helper.OrderHelper;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.EvaluateImageManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.manager.WebManager;
import com.fennenex.dudu.share.ShareBase;
import com.fennenex.dudu.share.ShareMainActivity;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.toolbox.NetworkUtils;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.PayUtils;
import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.ImageCacheLoader;
import com.fennenex.dudu.views.JZButton;
import com.fennenex.dudu.views.JZRatingBar;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.PayResultRelativeLayout;
import com.fennenex.dudu.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PayResultActivity extends BaseActivity{
	/**
	 * Passed to RalsarioLog in creatLog together with the order type.
	 */
	private String TAG = "PayResultActivity";
	private LinearLayout layoutComment,layoutPayInfo;
	private ImageView imgResult,imageAvatar;
	private TextView txtName,txtAge,txtBirthplace,txtServiceNum,txtCoupon,tvCommentTip,tvRate,tvCashInfo;
	private EditText txtComment;
	/**
	 * Created by fillData, getPayState, getShareInfo, getCommentTag and getOrderDetail
	 * respectively, and kept in fields so onDestroy can cancel whichever were started.
	 */
	private CommanNewTask dataTask,resultTask,redTask,tagTask,orderDetailTask;
	private RatingBar rateBar;
	private JZRatingBar jzRatingBar;
	RelativeLayout web;
	private Button btnSure;
	/**
	 * Whole-star score taken from rateBar. 0 means no star was chosen, which blocks submission;
	 * any other value is sent as "score" and also picks the dialog shown after a successful
	 * comment.
	 */
	private int evaluate = 0;
	/**
	 * Starts as either the serialized bean from the Intent or an empty bean holding only the id,
	 * then is replaced by the parsed detail in getOrderDetail; every request and type check after
	 * that reads the replaced bean.
	 */
	private OrderBean order;
	private EvaluateImageManager evaluateImageManager;
	private ImageCacheLoader mImageCasheLoader;
	private TextView txtPayDetail,txtEvaluate;
	private TextView txtTip,txtResult;
	/**
	 * Overwritten in initView by Intent extras. resultType is compared against "success", "none",
	 * "false" and "short"; initView and getPayState rewrite it, and onBackPressed and the retry
	 * click branch on it.
	 */
	private String from = "",payWhat = "",resultType = "";
	private boolean balanceIsPay = false;
	private PayResultRelativeLayout resultLayout;
	private RequestLoadingWeb requestLoading;
	private JZButton btnComment;
	
	private JZTextView tvIntegral;
	private RelativeLayout layoutIntegral;
	/**
	 * Read from the "finalPay" extra, defaulting to 0, and shown only by fillResult.
	 */
	private float totalFee;
	/**
	 * True only when the activity was launched with result "success"; getOrderDetail then asks for
	 * share info.
	 */
	private boolean isSuccess;
	private String msg;
	private View layoutBottom;
	
	//评价标签
	private LinearLayout layoutTagWrap;
	private TableLayout layoutTag;
	/**
	 * Set to true only by setupCommentTag when the server returned at least one tag; the rating
	 * listener uses it to decide whether the tag section may appear.
	 */
	private boolean hasTag = false;
	private CheckBox cbAnonymous;
	private View layoutRate;
	
	//分享
	private ShareInfoBean shareInfo;
	private RelativeLayout layoutPeople;
	
	private ScrollView scroll;
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_pay_result);
		findViews();
		setListeners();
		initView();
		setListenerToRootView();

	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("支付结果");
	}

	
	
	protected void findViews() {
		scroll = (ScrollView) findViewById(R.id.scroll);
		txtResult = (TextView) findViewById(R.id.txt_result);
		txtPayDetail = (TextView) findViewById(R.id.txt_pay_detail);
		txtName = (TextView) findViewById(R.id.text_name);
		txtAge = (TextView) findViewById(R.id.text_age);
		txtBirthplace = (TextView) findViewById(R.id.text_birthplace);
		txtServiceNum = (TextView) findViewById(R.id.text_service_num);
		txtComment = (EditText) findViewById(R.id.text_comment);
		btnSure = (Button) findViewById(R.id.btn_sure);
		imgResult = (ImageView) findViewById(R.id.image_result);
		imageAvatar = (ImageView) findViewById(R.id.image_avatar);
		jzRatingBar = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
		layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
		rateBar = (RatingBar) findViewById(R.id.rate_bar);
		txtTip = (TextView) findViewById(R.id.txt_tip);
		txtEvaluate = (TextView) findViewById(R.id.text_evaluate);
		resultLayout = (PayResultRelativeLayout) findViewById(R.id.layout_result);
		txtCoupon = (TextView) findViewById(R.id.txt_coupon);
		layoutPeople = (RelativeLayout) findViewById(R.id.layout_people);
		layoutPayInfo = (LinearLayout) findViewById(R.id.layout_pay_info);
		tvCashInfo = (TextView) findViewById(R.id.tv_cash_info);
		layoutTagWrap = (LinearLayout) findViewById(R.id.layout_wrap_tag);
		layoutTag = (TableLayout) findViewById(R.id.layout_tag);
		tvCommentTip = (TextView) findViewById(R.id.tv_comment_tip);
		cbAnonymous = (CheckBox) findViewById(R.id.cb_anonymous);
		tvRate = (TextView) findViewById(R.id.tv_rate);
		layoutRate = (View) findViewById(R.id.layout_rate);
		layoutBottom = (View) findViewById(R.id.layout_bottom);
		layoutIntegral = (RelativeLayout) findViewById(R.id.layout_integral);
		tvIntegral = (JZTextView) findViewById(R.id.tv_integral);
		btnComment = (JZButton) findViewById(R.id.btn_comment);
		web = (RelativeLayout) findViewById(R.id.web);
		
	}

	private void initView() {
	
		// The caller may pass a full OrderBean under "order" or only an id under "orderid". Either
		// way the bean is later overwritten by getOrderDetail, so only the id has to be right
		// here.
		if (getIntent().getSerializableExtra("order") == null) {
			order = new OrderBean();
			order.setOrderId(getIntent().getStringExtra("orderid"));
		} else {
			order = (OrderBean) getIntent().getSerializableExtra("order");
		}
		from = getIntent().getStringExtra("from");
		resultType = getIntent().getStringExtra("result");
		payWhat = getIntent().getStringExtra("pay_what");
		totalFee = getIntent().getFloatExtra("finalPay", 0);
		msg = getIntent().getStringExtra("msg");
		// On "success" the paid amount is shown at once. Otherwise, with no network (state 0),
		// resultType is forced to "false" and the method returns before requestLoading is built
		// and before getOrderDetail runs, so only the failure message appears. "none" shows the
		// no-response state, and any other value shows the "msg" extra.
		if (resultType.equals("success")) {
			isSuccess = true;
			fillResult();
		}else {
			if (NetworkUtils.getNetworkState(this) == 0) {
				resultType = "false";
				resultLayout
						.payResult("您的网络有异常，此次未能成功支付。小主可稍后再\n重新尝试支付哦~");
				return;
			}else if (resultType.equals("none")) {
				resultLayout.noResponse();
			}else {
				resultLayout.payResult(msg);
			}
		}
		// The retry handler refetches the order only when getStatus() returns 2, so clicks in any
		// other loading state do nothing.
		requestLoading = new RequestLoadingWeb(getWindow());
		requestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (requestLoading.getStatus() == 2) {
					// 刷新数据
					getOrderDetail();
				}
			}
		});
		getOrderDetail();
	}

	
	/**
	 * Formats the amount with two decimals, for example a totalFee of 12.5 becomes "成功支付12.50元!".
	 */
	private void fillResult(){
		txtResult.setText("成功支付" + String.format("%.2f", totalFee) + "元!");

	}

	/**
	 * Builds the image manager for the current order, then picks the layout. Types 26, 28, 29 and
	 * 34 hide the native worker and comment sections and load the order's payresulturl in a web
	 * view. Every other type shows those sections. For all types it then requests the worker
	 * profile.
	 */
	private void fillData() {
		if (order != null) {
			evaluateImageManager = new EvaluateImageManager(this);
			evaluateImageManager.initEvaluateImageManager(order);
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("order_id", order.getOrderId());
			// 以下品类用网页展示支付结果，不展示服务人员信息
			if (order.getiOrderType() == 26
					|| order.getiOrderType() == 28
					|| order.getiOrderType() == 29
					|| order.getiOrderType() == 34){
				findViewById(R.id.layout_bottom).setVisibility(View.GONE);
				findViewById(R.id.txt_tip).setVisibility(View.GONE);
				findViewById(R.id.layout_people).setVisibility(View.GONE);
				findViewById(R.id.layout_comment).setVisibility(View.GONE);
				// The web container becomes visible only when payresulturl is non-empty, but the
				// WebManager below is set up either way.
				if (!StringUtils.isEmptyNull(order.getPayresulturl())) {
					web.setVisibility(View.VISIBLE);
				}
				
				View mRootView = getWindow().getDecorView();
				WebManager webManager  = new WebManager(this);
				webManager.setView(mRootView);
				Bundle bundle = new Bundle();
				// Appends "req_clien=android" to the page address, wraps it in a WebBundleBean
				// with an empty title under the "webkey" key, and binds the WebManager to the
				// decor view so it finds its views in this window.
				String url = UrlUtils.addParam(order.getPayresulturl(),"req_clien=android");
				WebBundleBean webBundleBean = new WebBundleBean("", url);
				bundle.putSerializable("webkey", webBundleBean);
				webManager.initwebManager(bundle);
				webManager.hideTitle();
				
			}else {
				layoutPeople.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_comment).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.txt_tip).setVisibility(View.VISIBLE);
			}
			
			// Requests "api/guest/getworker" with order_id and expects the data to be a JSON
			// object. A null bean, a non-zero code, null data, or any missing key or wrong type
			// (which throws into the catch) all switch requestLoading to its error state.
			dataTask = new CommanNewTask(this, params,
					"api/guest/getworker", new CommanTask.ResultCallBack() {
						@Override
						public void ComTaskResult(CommonBean bean) {
							if (bean != null && bean.getCode() == 0) {
								if (bean.getData() != null) {
									try {
										JSONTokener jsonParser = bean
												.getData();
										JSONObject jsonPerson = (JSONObject) jsonParser
												.nextValue();

										txtName.setText(jsonPerson
												.getString("name"));
										String pic = jsonPerson
												.getString("pic");

										// A starV21 above 0 shows the star bar; 0 or less hides it
										// and shows the evaluate_ratingshow_text placeholder
										// instead.
										jzRatingBar
												.setviews(
														PayResultActivity.this,
														6,
														jsonPerson
																.getDouble("starV21"));
										if (jsonPerson.getDouble("starV21") > 0) {
											jzRatingBar
													.setVisibility(View.VISIBLE);
											findViewById(
													R.id.evaluate_ratingshow_text)
													.setVisibility(View.GONE);
										} else {
											jzRatingBar
													.setVisibility(View.GONE);
											findViewById(
													R.id.evaluate_ratingshow_text)
													.setVisibility(View.VISIBLE);
										}

										txtServiceNum.setText("最近服务："
												+ jsonPerson
														.getInt("servicecount")
												+ "次");
										txtBirthplace.setText("籍贯："
												+ jsonPerson
														.getString("province"));

										// txtAge content depends on the type. Types 2, 16 and 20
										// show the first five characters of "vin" plus "**", for
										// example "ABCDE678" becomes "ABCDE**". Type 1 shows the
										// age, types 26/28/29/34 show the sex, and the rest show
										// "workage".
										if (order.getiOrderType() == 2
												|| order.getiOrderType() == 16
												|| order.getiOrderType() == 20) {
											txtAge.setText(jsonPerson
													.getString("vin")
													.substring(0, 5)
													+ "**");
										} else if (order.getiOrderType() == 1) {
											txtAge.setText("年龄："
													+ jsonPerson
															.getString("age")
													+ "岁");
										} else if (order.getiOrderType() == 26
												|| order.getiOrderType() == 28
												|| order.getiOrderType() == 29
												|| order.getiOrderType() == 34) {
											// Stored in the field, not a local, because getImage's
											// failure fallback reads it to pick the matching
											// drawable; it is assigned before getImage is called
											// below. 0 gives "女", 1 gives "男", and any other value
											// gives an empty label and the female placeholder.
											sex = jsonPerson.getInt("sex");
											String sexTxt = "";
											if (sex == 0) {
												sexTxt = "女";
											} else if (sex == 1) {
												sexTxt = "男";
											}
											txtAge.setText("性别：" + sexTxt);
											if (sex == 1) {
												imageAvatar
														.setBackgroundResource(R.drawable.man_meijia_gry);
											} else {
												imageAvatar
														.setBackgroundResource(R.drawable.weman_meijia_gry);
											}
										} else {
											txtAge.setText("工龄："
													+ jsonPerson
															.getString("workage")
													+ "年");
										}

										getImage(imageAvatar, pic);
										// Reached only after every field above parsed, so a
										// partial profile ends in the error state rather than the
										// normal one.
										requestLoading
												.statuesToNormal();
									} catch (Exception e) {
										e.printStackTrace();
										requestLoading
										.statuesToError();
									}
								} else {
									requestLoading
									.statuesToError();
								}
							} else {
								requestLoading
								.statuesToError();
							}
						}
					});
			dataTask.execute();
		}

	}

	/**
	 * Stays 0 until the worker profile supplies a value, so the avatar fallback defaults to the
	 * female drawable.
	 */
	int sex = 0;

	/**
	 * The activity itself handles clicks for btnSure, resultLayout and txtPayDetail.
	 * txtPayDetail's id has no case in onClick here, so only super.onClick acts on it.
	 */
	protected void setListeners() {
		btnSure.setOnClickListener(this);
		rateBar.setOnRatingBarChangeListener(onChange);
		resultLayout.setBtnClick(this);
		txtPayDetail.setOnClickListener(this);
	}

	/**
	 * The (int) cast drops any fractional part of the bar's rating, so evaluate is always a whole
	 * number of stars.
	 */
	RatingBar.OnRatingBarChangeListener onChange = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			evaluate = (int) rating;
			
			// Zero hides the score, tags and rate label. A non-zero score shows the label and text
			// such as "4分", and shows tags only for types accepted by hasValidateType when tags
			// were loaded.
			if (evaluate == 0) {
				txtEvaluate.setVisibility(View.GONE);
				layoutTagWrap.setVisibility(View.GONE);
				layoutRate.setVisibility(View.GONE);
			}else {
				layoutRate.setVisibility(View.VISIBLE);
			 if (hasValidateType() && hasTag) {
				layoutTagWrap.setVisibility(View.VISIBLE);
			}
				txtEvaluate.setVisibility(View.VISIBLE);
				txtEvaluate.setText(evaluate + "分");
			}
			// 这些品类只在低分时展示标签
			if ((order.getiOrderType() == 26 
					||order.getiOrderType() == 28
					||order.getiOrderType() == 29
					||order.getiOrderType() == 34
					) && hasTag) {

				// This runs after the general branch above and overrides it. For these types a
				// score of 4 or 5 hides the tags just shown, while 1 to 3 keeps them and changes
				// the prompt text.
				if (evaluate <= 3) {
					tvCommentTip.setText("请选择您对我们服务不满的原因");
				}else {
					layoutTagWrap.setVisibility(View.GONE);
				}
			}
			
			// Labels cover 1 to 5. For 0 the label keeps its old text, but its layout was hidden
			// above.
			switch (evaluate) {
			case 1:
				tvRate.setText("太差了");
				break;
			case 2:
				tvRate.setText("不满意");
				break;
			case 3:
				tvRate.setText("一般");
				break;
			case 4:
				tvRate.setText("满意");
				break;
			case 5:
				tvRate.setText("非常满意");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sure:
			// When images were picked they are uploaded first, and submitComment runs only if the
			// upload succeeds. The wait dialog is made non-cancelable here and is dismissed by the
			// failure branch or by submitComment's callback. Without images the wait dialog keeps
			// its default cancelable setting.
			if (evaluateImageManager.getList().size() > 0) {
				if (evaluate == 0) {
					MyHelp.showcustomAlert(PayResultActivity.this,
							"请选择评价星级");
				} else {

					DialogUtil.getInstance().setContext(PayResultActivity.this);
					DialogUtil.getInstance().createLoginWaitting("正在提交···")
							.setCancelable(false);
					evaluateImageManager.updataImage(new EvaluateImageManager.loadCallback() {
						@Override
						public void UploadCallback(boolean isSuccess) {
							if (isSuccess) {
								submitComment();
							} else {
								DialogUtil.getInstance()
										.dissmissLoginWaittingDialog();
								MyHelp.showcustomAlert(PayResultActivity.this,
										"上传图片失败");
							}

						}
					});
				}
			} else {
				//没图时
				if (evaluate == 0) {
					MyHelp.showcustomAlert(PayResultActivity.this,
							"请选择评价星级");
				} else {
					DialogUtil.getInstance().setContext(PayResultActivity.this);
					DialogUtil.getInstance().createLoginWaitting("正在提交···");
					submitComment();
				}
			}
			break;
		// For results "false" or "short" the retry closes the page. For any other result it asks
		// the server again for the payment state, passing payWhat.
		case R.id.bt_connect_refresh:
			if (resultType.equals("false") || resultType.equals("short")) {
				finish();
			} else {
				getPayState(payWhat);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// A "none" result opened from "orderConfirm", and any "false" or "short" result, simply
		// finish.
		if (resultType.equals("none") && "orderConfirm".equals(from)) {
			
			finish();
		} else if (resultType.equals("false") || resultType.equals("short")) {
			
				finish();
		} else {
			// Otherwise the order's detail is shown. With a diandao url, OrderHelper opens the web
			// detail and this activity is not finished here.
			if (!StringUtils.isEmptyNull(order.getDiandaoOrderurl())) {
				OrderHelper helper = OrderHelper.getInstance();
				helper.setOrder(order, PayResultActivity.this);
				helper.gotoWebOrderDetail();
	
			}else {
				Intent intent = new Intent();
				intent.setClass(this, OrderDetailActivity.class);
				intent.putExtra("order", order);
				// CLEAR_TOP with SINGLE_TOP brings an existing OrderDetailActivity forward with
				// the current order instead of stacking a new one. It is started only when coming
				// from orderDetail or orderConfirm, and the default back handling runs in both
				// cases.
				if ("orderDetail".equals(from) || "orderConfirm".equals(from)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				super.onBackPressed();

			}
		}
	}

	/**
	 * Builds the comment request from the current form state. content is left out when the text is
	 * empty, signlist when no tag is checked, anonymous when the box is unchecked, and pic when
	 * the image manager has no uploaded data.
	 */
	private void submitComment() {
		if(order != null) {
			Map<Object, Object> paramMap = new HashMap<Object, Object>();
			if (txtComment.getText().toString() != null
					&& !txtComment.getText().toString().equals("")) {
				paramMap.put("content",
						txtComment.getText().toString());
			}
			paramMap.put("score", evaluate);
			paramMap.put("order_id", order.getOrderId());
			paramMap.put("mobile", UserUtils.getInstance()
					.getUserPhone());
			paramMap.put("type", order.getiOrderType());
			
			if (!StringUtils.isEmpty(formatTag())) {
				paramMap.put("signlist", formatTag());
			}
			
			if (cbAnonymous.isChecked()) {
				paramMap.put("anonymous", 1);
			}
			if (evaluateImageManager != null && !StringUtils.isEmptyNull(evaluateImageManager.getImageData())) {
				paramMap.put("pic", evaluateImageManager.getImageData());
			}
			CommonPostTask updatetask = new CommonPostTask(this,
					"https://www.service.example/api/guest/comment/create", paramMap,
					new CommanTask.ResultCallBack() {

						@Override
						public void ComTaskResult(CommonBean object) {

							 if (object != null
									&& object.getCode() == 0) {
								 // 评价成功后
								 DialogUtil.getInstance().dissmissLoginWaittingDialog();
								 // Moves the comment state one step: 1 becomes 2 and 2 becomes 3,
								 // with order state 6 in both cases; other states are left as they
								 // are. The dialogs below pass this updated order to
								 // OrderDetailActivity.
								 if (order.getCommentstate() == 1) {
									 order.setCommentstate(2);
									 order.setiOrderState(6);
								} else if (order.getCommentstate() == 2) {
									 order.setCommentstate(3);
									 order.setiOrderState(6);
								}
								
								 
								 DialogUtil.getInstance().dismissAlertDialog();
								 // A score of 4 or 5 gets the plain success dialog; 1 to 3 gets
								 // the dialog that also offers the complaint path.
								 if(evaluate > 3){
									 showfiveCommentDialog(PayResultActivity.this);
								 }else{
									 showoneCommentDialog(PayResultActivity.this);
								 }
							 }else {
								 DialogUtil.getInstance().dissmissLoginWaittingDialog();
										MyHelp.showcustomAlert(PayResultActivity.this,
								 "很遗憾！评价失败！");
							
							 }
						}
					});
			updatetask.execute();
		}
		
	}

	/**
	 * Creates a new loader on each call. On success the placeholder background set in fillData is
	 * cleared so that only the bitmap shows. On failure a fallback image is chosen by order type,
	 * using the sex field for types 26, 28, 29 and 34. super.handleCallback runs in both cases.
	 */
	private void getImage(ImageView avatar, String pics) {
		mImageCasheLoader = new ImageCacheLoader(5, 5, false, false) {
			@Override
			protected void handleCallback(Bitmap bitmap, String path,
					int position, Object tag, ImageState imageState) {
				if (ImageState.Success == imageState) {
					imageAvatar.setBackgroundResource(0);
					imageAvatar.setImageBitmap(bitmap);
				} else {
					switch (order.getiOrderType()) {
					case 1:
					case 17:
					case 18:
					case 19:
						imageAvatar.setImageResource(R.drawable.workhourerror);
						break;
					case 26:
						if (sex == 1) {
							imageAvatar
									.setBackgroundResource(R.drawable.man_meijia);
						} else {
							imageAvatar
									.setBackgroundResource(R.drawable.weman_meijia);
						}
						break;
					case 28:
					case 29:
					case 34:
						if (sex == 1) {
							imageAvatar
									.setBackgroundResource(R.drawable.man_meijia);
						} else {
							imageAvatar
									.setBackgroundResource(R.drawable.weman_meijia);
						}
						break;
					case 2:
					case 16:
					case 20:
						imageAvatar.setImageResource(R.drawable.banjiaerror);
						break;

					default:
						imageAvatar.setImageResource(R.drawable.weixiuerror);
						break;
					}
				}
				super.handleCallback(bitmap, path, position, tag, imageState);
			}
		};
		mImageCasheLoader.loadBitmap(pics, true, avatar, 0);
	}

	@Override
	protected void onDestroy() {
		// Each task is cancelled only if its method ran and created it; the image manager exists
		// only once fillData has run.
		super.onDestroy();
		if (dataTask != null) {
			dataTask.cancel(true);
		}

		if (resultTask != null) {
			resultTask.cancel(true);
		}

		if (redTask != null) {
			redTask.cancel(true);
		}

		if (tagTask != null) {
			tagTask.cancel(true);
		}

		if (orderDetailTask != null) {
			orderDetailTask.cancel(true);
		}
		
		if (evaluateImageManager != null) {
			evaluateImageManager.recycle();
		}
	}

	/**
	 * Lists the order types whose tag section may appear once a star is chosen: 1, 2, 26, 27, 28,
	 * 29, 34 and 127.
	 */
	private boolean hasValidateType() {
		return order.getiOrderType() == 1 
				|| order.getiOrderType() == 26 ||
				order.getiOrderType() == 28 ||
				order.getiOrderType() == 29 ||
				order.getiOrderType() == 34 ||
				order.getiOrderType() == 2 || 
				order.getiOrderType() == 27 ||
				order.getiOrderType() == 127;
	}
	/**
	 * 弹出对话框，
	 * 
	 */
	public void showfiveCommentDialog(final Context context) {
		// Single-button success dialog. Closing goes to the order list for cycle orders and to
		// OrderDetailActivity otherwise, logs "order_detail" through APPYOUMENG, and finishes.
		String noworkTitle = "  服务评论成功！";
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createAlertDiaog(noworkTitle, "",
				"关闭", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						DialogUtil.getInstance().dismissAlertDialog();
						if (order.isCycleOrder()) {
							//跳转到周期订单列表页
							PageJumpClass.getInstance().jumpPagetoOrderList(PayResultActivity.this);		
							APPYOUMENG.eventLog(PayResultActivity.this, "order_detail");
							finish();
						} else {
							Intent intent = new Intent(PayResultActivity.this,OrderDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Bundle bundle = new Bundle();
							bundle.putSerializable("order", order);
							intent.putExtras(bundle);
							startActivity(intent);
							APPYOUMENG.eventLog(PayResultActivity.this, "order_detail");
							finish();
						}					}
				});
	}
	
	/**
	 * 弹出对话框，
	 * 
	 */
	public void showoneCommentDialog(final Context context) {
		// Both buttons open OrderDetailActivity with the updated order. "去吐槽" adds the "tucao"
		// extra, and only the close path logs the "order_detail" event.
		String noworkTitle = "  服务评论成功！";
		String noworkHint = "如果您对本次服务不满意，可直接联系客服吐槽哦~我们会立即跟进处理，直到您满意为止:)";
		
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().createAlertDiaog(noworkTitle, noworkHint, 0,
				 "去吐槽", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
						Intent intent = new Intent(PayResultActivity.this,OrderDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", order);
						bundle.putString("tucao", "tucao");
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				},  "关闭",
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogUtil.getInstance().dismissAlertDialog();
						Intent intent = new Intent(PayResultActivity.this,OrderDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", order);
						intent.putExtras(bundle);
						startActivity(intent);
						APPYOUMENG.eventLog(PayResultActivity.this, "order_detail");
						finish();
					
					}
				});
	}
	
	/**
	 * The wait dialog is created after execute() and dismissed first thing in the callback.
	 */
	private void getPayState(String method){
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("orderid",order.getOrderId());
		resultTask = new CommanNewTask(this, params,
				PayUtils.replaceBanjiaUrl(order,"http://app.service.example/api/guest/pay/v34/getpaystatus",8), new CommanTask.ResultCallBack() {
			
			@Override
			public void ComTaskResult(CommonBean object) {
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				try {
					
					System.out.println("回调接口: "+(object != null ? object.getsHttpResult() : null));
					// A confirmed payment rewrites resultType to "success", so back and retry now
					// follow the paid path. It also fills the amount and asks for share info.
					if (object != null && object.getCode() == 0) {
						fillResult();
						getShareInfo();
						resultType = "success";
						resultLayout.normal();
					}else {
						// With no network the result is forced to "false". A null response shows
						// the no-response state. Otherwise the server's codeMsg is shown, and a
						// parse failure is caught, leaving the layout as it was.
						if (NetworkUtils.getNetworkState(PayResultActivity.this) == 0) {
							resultType = "false";
							resultLayout.payResult("您的网络有异常，此次未能成功支付。小主可稍后再\n重新尝试支付哦~");
						}else if (object == null) {
							resultLayout.noResponse();
						}else{
						 String msg = new JSONObject(object.getsHttpResult()).getString("codeMsg");
						resultLayout.payResult(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();					
				}
				
			}
		});
		resultTask.execute();
		DialogUtil.getInstance().setContext(
				PayResultActivity.this);
		DialogUtil
		.getInstance()
		.createLoginWaitting("正在查询支付结果...").setCancelable(false);
	}

	private void getShareInfo() {

		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("orderid", order.getOrderId());
		params.put("type", order.getiOrderType());
		// meijiastyle is sent only for types 26, 28, 29 and 34, and only when the order has a
		// positive manicure id.
		if ((order.getiOrderType() == 26 
				|| order.getiOrderType() == 28
				|| order.getiOrderType() == 29
				|| order.getiOrderType() == 34
				) && order.getManicureId() > 0) {
			params.put("meijiastyle", order.getManicureId());
		}
		redTask = new CommanNewTask(this, params, "api/share/redbag",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean object) {

						if (object != null && object.getCode() == 0) {
							try {
								JSONObject json = new JSONObject(object.getsHttpResult());
								// Share data is built only when data.isshare is 1. The raw
								// response is kept via setJson for ShareMainActivity. Both
								// "weixin" and "friends" must each carry title, thumbnail and
								// desc; any missing key throws into the catch and no dialog
								// appears.
								if (json.getJSONObject("data").getInt("isshare") == 1) {
									shareInfo = new ShareInfoBean();
									shareInfo.setJson(object.getsHttpResult());
									json = json.getJSONObject("data");
									JSONObject wxJson = json.getJSONObject("weixin");
									shareInfo.setTitlewx(wxJson.getString("title"));
									shareInfo.setPicUrlwx(wxJson.getString("thumbnail"));
									shareInfo.setContentwx(wxJson.getString("desc"));
									
									JSONObject friendJson = json.getJSONObject("friends");
									shareInfo.setTitlewxfriends(friendJson.getString("title"));
									shareInfo.setPicUrlwxfriends(friendJson.getString("thumbnail"));
									shareInfo.setContentwxfriends(friendJson.getString("desc"));
									showShareDialog(json.getString("title"),json.getString("desc"));

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				});
		redTask.execute();
	}
	
	/**
	 * Accepting dismisses this dialog and opens the share-target sheet; declining only dismisses
	 * it.
	 */
	private void showShareDialog(String title,String msg){

		DialogUtil.getInstance().setContext(PayResultActivity.this);
		DialogUtil.getInstance().showShareDialog(title, msg, R.drawable.red_package, "分享红包", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissAlertDialog();
				showBottomDialog();
			}
		}, "稍后再说", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissAlertDialog();
			}
		});
	}

	/**
	 * Only reachable from showShareDialog after shareInfo is built. The first option shares to
	 * "FRIENDS" with shareto "4", the second to "WEIXIN" with "3". shareSucess is reported right
	 * after the share activity is started, without waiting for its outcome.
	 */
	private void showBottomDialog() {

		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().showDialogBottom(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareInfo.setShareto("4");

						ShareMainActivity.startActivityForShare(
								PayResultActivity.this, shareInfo.getJson(),
								"FRIENDS");
						ShareBase.shareSucess(PayResultActivity.this,
								Integer.parseInt("4"),order.getOrderId());
						DialogUtil.getInstance().dismissAlertDialog();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareInfo.setShareto("3");

						ShareMainActivity.startActivityForShare(PayResultActivity.this,
								shareInfo.getJson(),
								"WEIXIN");
						ShareBase.shareSucess(PayResultActivity.this,
								Integer.parseInt("3"),order.getOrderId());
						
						DialogUtil.getInstance().dismissAlertDialog();
					}
				}).setCanceledOnTouchOutside(true);
	}

	@Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(this, TAG, order.getiOrderType());
		
	}
	
	/**
	 * Requests the tag list for the order's type. data.name and data.id are parallel arrays, and
	 * setupCommentTag reads both at the same index, so each id must sit at the index of its label.
	 */
	private void getCommentTag(){
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("cateid", order.getiOrderType());
		tagTask = new CommanNewTask(PayResultActivity.this, params, "api/guest/comment/signlist",new CommanTask.ResultCallBack() {
			
			@Override
			public void ComTaskResult(CommonBean object) {
				if (object != null && object.getCode() == 0) {
					try {
						JSONArray nameArray =  new JSONObject(object.getsHttpResult()).getJSONObject("data").getJSONArray("name");
						JSONArray idArray =  new JSONObject(object.getsHttpResult()).getJSONObject("data").getJSONArray("id");
						setupCommentTag(nameArray, idArray);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
						
				}
			}
		});
		tagTask.execute();
	}
	
	public void setListenerToRootView() {
		// The listener is added once and is not removed anywhere in this class, so it runs on
		// every layout pass for the life of the activity.
		final View activityRootView = getWindow().getDecorView().findViewById(
				android.R.id.content);
		activityRootView.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The gap is measured in pixels and compared with 100 dp, and this check
						// runs on every layout pass. When it exceeds that, the view scrolls so the
						// top of the comment field is visible.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff > MyHelp.dip2px(PayResultActivity.this, 100)) { // 说明键盘是弹出状态

							scroll.scrollTo(0, txtComment.getTop());
						}
					}
				});
	}

	private void getOrderDetail(){
		// The loading overlay stays up until a callback branch sets it to normal or error.
		requestLoading.statuesToInLoading();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("orderid", order.getOrderId());

		orderDetailTask = new CommanNewTask(
				PayResultActivity.this, params, "api/guest/order/detail",
				new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean object) {
						try {
							// These are two separate checks with opposite conditions, so exactly
							// one runs. A failure shows the order id in an alert and leaves the
							// retry overlay in its error state.
							if (object == null || object.getCode() != 0) {
								DialogUtil.getInstance().setContext(PayResultActivity.this);
								DialogUtil
										.getInstance()
										.createAlertDiaog("温馨提示",
												"订单获取失败:" + order.getOrderId(), "我知道了",
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														DialogUtil.getInstance()
																.dismissAlertDialog();
													} 
												});
								requestLoading.statuesToError();
							}
							if (object != null && object.getCode() == 0) {

								JSONObject json = new JSONObject(object.getsHttpResult());
								// From here on the order field holds the detail bean, so the type
								// and comment-state checks below use server data.
								order = OrderBean.getDetailOrderBean(json
										.getJSONObject("data"));
								if (order.getiOrderType() == 26 
										|| order.getiOrderType() == 28
										|| order.getiOrderType() == 29
										|| order.getiOrderType() == 34) {
									
									web.setVisibility(View.VISIBLE);
									btnComment.setVisibility(View.GONE);
									layoutComment.setVisibility(View.GONE);
									layoutBottom.setVisibility(View.GONE);
									findViewById(R.id.layout_bottom).setVisibility(View.GONE);
									findViewById(R.id.txt_tip).setVisibility(View.GONE);
									findViewById(R.id.layout_people).setVisibility(View.GONE);
									findViewById(R.id.layout_comment).setVisibility(View.GONE);
									fillData();
								}else {
									// The native comment form appears only when the comment state
									// is 1 and the type is not 2, 16 or 20. In the hidden case
									// fillData does not run, so the loading overlay is cleared
									// here instead.
									if (order.getCommentstate() != 1 || order.getiOrderType() == 2
											|| order.getiOrderType() == 20
											|| order.getiOrderType() == 16 ) {
										layoutComment.setVisibility(View.GONE);
										btnSure.setVisibility(View.GONE);
										txtTip.setVisibility(View.GONE);
										layoutPeople.setVisibility(View.GONE);
										layoutBottom.setVisibility(View.GONE);
										requestLoading.statuesToNormal();
									}else {
										fillData();
										getCommentTag();
									}
								}
								// Share info is requested here only for launches that were already
								// successful; a successful re-query in getPayState requests it
								// separately.
								if (isSuccess) {
									getShareInfo();
								}
								getIntegral();
							}
						} catch (Exception e) {
							e.printStackTrace();
							requestLoading.statuesToError();
						}
					}
				});
		orderDetailTask.execute();
	}
	
	/**
	 * Lays the tags out two per row, with the row count from getLine; for example 5 tags give 3
	 * rows holding indexes (0,1), (2,3) and (4). Each CheckBox stores its id as its view tag for
	 * formatTag. An exception stops the loop and keeps the rows already added. An empty list hides
	 * the section and leaves hasTag false.
	 */
	private void setupCommentTag(JSONArray tagArray,JSONArray idArray) {
		if (tagArray == null || tagArray.length() == 0) {
			layoutTagWrap.setVisibility(View.GONE);
		}else {
			hasTag = true;
			int line = getLine(tagArray.length());
			
			for(int i = 0;i < line ; i++ ){
				try {
					TableLayout.LayoutParams tp = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.MATCH_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					tp.topMargin = MyHelp.dip2px(this, 5);
					TableRow row = new TableRow(this);
					row.setLayoutParams(tp);
					
					TableRow.LayoutParams rp =  new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT);
					
						CheckBox ck = new CheckBox(this);
						ck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						ck.setTextColor(getResources().getColorStateList(R.color.check_txt_bg));
						ck.setPadding(ck.getPaddingLeft() + MyHelp.dip2px(this, 3)
								, ck.getPaddingTop(), ck.getPaddingRight(), ck.getPaddingBottom());
						ck.setText(tagArray.getString(i*2));
						ck.setTag(idArray.getString(i*2));
						ck.setButtonDrawable(R.drawable.check_bg);
						ck.setCompoundDrawablePadding(MyHelp.dip2px(this, 3));
						ck.setGravity(Gravity.CENTER_VERTICAL);
						ck.setLayoutParams(rp);
					row.addView(ck);
				
					// The second box exists only when index i*2+1 is still inside the array; it
					// gets a 30dp left margin to separate it from the first.
					if (i*2 + 1 < tagArray.length()) {
						TableRow.LayoutParams rp1 = new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT);
						rp1.leftMargin = MyHelp.dip2px(this, 30);
							CheckBox ck1 = new CheckBox(this);
							ck1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							ck1.setTextColor(getResources().getColorStateList(R.color.check_txt_bg));
							ck1.setPadding(ck1.getPaddingLeft() + MyHelp.dip2px(this, 3)
									, ck1.getPaddingTop(), ck1.getPaddingRight(), ck1.getPaddingBottom());
							
							ck1.setText(tagArray.getString(i * 2 + 1));
							ck1.setTag(idArray.getString(i*2+1));
							ck1.setButtonDrawable(R.drawable.check_bg);
							
							ck1.setGravity(Gravity.CENTER_VERTICAL);
							ck1.setLayoutParams(rp1);
						row.addView(ck1);
					}
					
					layoutTag.addView(row);
					
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			
		}
		
	}
	
	/**
	 * Rounds half the tag count up: 4 gives 2, 5 gives 3, and 0 gives 0.
	 */
	private int getLine(int tagLenth){
		int count = 0;
		if (tagLenth % 2 == 0) {
			count = tagLenth / 2;
		}else {
			count = tagLenth / 2 + 1;
		}
		return count;
	}
	
	/**
	 * Walks every row and assumes each child is a CheckBox. It joins the ids of checked boxes, for
	 * example ids "3" and "7" give "3,7," and then the trailing comma is cut to "3,7". With no
	 * rows or nothing checked it returns "".
	 */
	private String formatTag(){
		String str = "";
		if (layoutTag.getChildCount() == 0) {
			str = "";
		}else {
			for(int i = 0 ; i < layoutTag.getChildCount();i++){
				ViewGroup v = (ViewGroup) layoutTag.getChildAt(i);
				for(int j = 0 ; j < v.getChildCount(); j++){
					CheckBox ck = (CheckBox) v.getChildAt(j);
					if (ck.isChecked()) {
						str += (ck.getTag() + ",");
					}
				}
			}
			if (!StringUtils.isEmpty(str)) {
				str = str.substring(0, str.length()-1);
			}
			
		}
		
		return str;
	}

	
	/**
	 * Asks for the payment page extras. mallentrance 1 shows the points row with its jump link;
	 * other values, a parse failure or missing data hide it. The same response also sets where
	 * btnComment leads.
	 */
	private void getIntegral(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserUtils.getInstance().getUserid());
		params.put("orderid", order.getOrderId());
		params.put("type", order.getiOrderType() + "");
		NetworkProxy.getInstance().getProxy(PayResultActivity.this, params, "api/guest/v34/paysuccesspageinfo", null, new OnSuccessListener() {
			
			@Override
			public void onSuccess(CommonBean bean) {
				try {
					if (bean != null && bean.getCode() == 0) {
						JSONObject json = new JSONObject(bean.getsHttpResult()).getJSONObject("data");
						if (json != null) {
							if (json.getInt("mallentrance") == 1) {
								layoutIntegral.setVisibility(View.VISIBLE);
								// 文案按全角逗号拆成两段
								String part1 = json.getString("text").split("，")[0]+"，";
								// For example "A，B，C" gives part1 "A，" and part2 "B", so text
								// after a second comma is dropped. Text with no full-width comma
								// throws at index 1, and the catch hides the row.
								String part2 = json.getString("text").split("，")[1];
								// Both parts fill the R.string.integral template, which is then
								// rendered as HTML.
								tvIntegral.setText(Html.fromHtml(String.format(getString(R.string.integral), part1,part2)));
								
								final String url = json.getString("jumpurl");
								tvIntegral.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										PageJumpClass.getInstance().jumpPagetoIntegralWebActivityByaddparam(PayResultActivity.this, "", url);
									}
								});
								
							}else {
								layoutIntegral.setVisibility(View.GONE);
							}
							
							// commenturl is optional; when absent an empty address is passed to
							// the web page titled "评价". This listener is set only when the
							// response parses this far.
							final String commentUrl = json.has("commenturl")? json.getString("commenturl"):"";
							btnComment.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									PageJumpClass.getInstance().jumpPagetoWebActivity(PayResultActivity.this, "评价", commentUrl);
								}
							});
						}else {
							layoutIntegral.setVisibility(View.GONE);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					layoutIntegral.setVisibility(View.GONE);
				}
				
			}
		});
		
	}
}
