/*
 * Lets a customer rate a finished order with a star score, optional text, selectable tags, an
 * anonymity flag and optional images. When launched with a usable order ID, getOrder fetches the
 * order detail and then runs initview and inithttpdate. Otherwise those two run at once on the
 * passed order. initview also starts getCommentTag, which fills layoutTag with checkbox rows.
 * Submitting uploads any images through EvaluateImageManager before updatecomment posts the
 * comment. On success the order's comment state is advanced and a dialog, chosen by the score,
 * sends the user to the order list or order detail.
 */
package com.fennenex.dudu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.asytask.CommonPostTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.WorkerBean;
import com.fennenex.dudu.helper.OrderHelper;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.EvaluateImageManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.parses.WorkerParser;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.JZRatingBar;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.fennenex.dudu.views.utils.WorkerInfoViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EvaluateActivity extends BaseActivity { //订单评价
	
	 private String TAG = "EvaluateActivity";
	private JZRatingBar bar_noclick;
	private RatingBar rateBar;
	private EditText commnet ;//留言
	private CommanNewTask usertask,tagTask,getOrderTask;
	private CommonPostTask updatetask;
	private Button creatcommnet ;//提交留言
	private TextView text;//留言的赞美赞扬语气
	private Context mcontext;
	private ScrollView scroll;
	/**
	 * Star score from rateBar, truncated to an int; 0 means nothing is chosen yet and blocks
	 * submission in both click branches.
	 */
	private int appraiselevel = 0;
	private CheckBox cbAnonymous;
	
	private OrderBean order = null;
	/**
	 * True when no order object came in the intent; onBackPressed then reopens OrderDetailActivity
	 * instead of just closing.
	 */
	private boolean fromPush = false;
	private WorkerInfoViewUtils mWorkerInfoViewUtils;
	private RequestLoadingWeb requestLoading;
	String orderid;
	private int lastClicked = 0;
	private boolean isCycleOrder = false;
	private EvaluateImageManager evaluateImageManager;
	private View layoutRate;
	private TextView tvRate;
	private LinearLayout layoutTagWrap;
	private TableLayout layoutTag;
	/**
	 * Set only when the tag request returns at least one name; the rating listener shows the tag
	 * area only when this is true.
	 */
	private boolean hasTag = false;
	/**
	 * Read from the intent extras; when true and not fromPush, back returns RESULT_OK carrying the
	 * order and this flag.
	 */
	private boolean refresh = false;//是否刷新
	private TextView tvCommentTip;
	private String pic;
	int sex = 0;
	int num = 0;
	
	@Override
	protected void onDestroy() {
		// The image manager is created in initview, which may never run if the order fetch fails,
		// hence the null check.
		if (evaluateImageManager != null) evaluateImageManager.recycle();
		super.onDestroy();
	}
	
	@Override
	protected void initContentView() {
		
		setContentView(R.layout.activity_evaluate);
		DialogUtil.getInstance().setContext(this);
		
		mcontext = this;
		initIntentData();
		
		// Retry here refetches the whole order; initview later replaces this loader with one whose
		// retry only reloads worker info.
		requestLoading = new RequestLoadingWeb(this.getWindow());
		requestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
					getOrder(orderid);
				}
			}
		});
		
		// Must be computed before any fetch, because getOrder later assigns order and this flag
		// has to reflect what the intent carried.
		fromPush = order == null;
		// && binds tighter than ||, so this fetches whenever order is null or the ID is non-blank.
		// Since orderid is copied from a passed order, a passed order with ID "123" is still
		// refetched; only a passed order with a null or blank ID uses the extras directly.
		if(order == null || orderid != null && orderid.trim().length() > 0) {
			getOrder(orderid);
		} else {
			initview();
			inithttpdate();
		}
		
		setListenerToRootView();
	}
	
	@Override
	public void onBackPressed() {
		// FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP reuses an existing OrderDetailActivity in the
		// task and removes activities above it.
		if(fromPush) {
			Intent intent = new Intent(mcontext,OrderDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);//序列化,要注意转化(Serializable)
			intent.putExtras(bundle);
			startActivity(intent);
		}else if (refresh){ //评价后的跳转
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);//序列化,要注意转化(Serializable)
			bundle.putBoolean("refresh", refresh);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		else{
			finish();
			
		}
		super.onBackPressed();
	}
	
	/**
	 * Fetches the worker assigned to the order and fills the worker card. It depends on
	 * mWorkerInfoViewUtils and bar_noclick, so it must run after initview. A missing bean, a
	 * non-zero code, no data or a parse exception puts the loader into its error state, whose
	 * retry calls this again.
	 */
	private void inithttpdate() {
		if (order != null){
			Map<Object, Object> paramMap =new HashMap<Object, Object>();
			paramMap.put("order_id", order.getOrderId());
			requestLoading.statuesToInLoading();
			usertask = new CommanNewTask(this, paramMap, "api/guest/getworker", new CommanTask.ResultCallBack() {
				
				@Override
				public void ComTaskResult(CommonBean bean) {
					// Property0 starts hidden; only some order-type branches below make it visible
					// again.
					mWorkerInfoViewUtils.getWorkerProperty0().setVisibility(View.GONE);
					if (bean!= null&&bean.getCode() == 0 && bean.getData() != null) {
						JSONTokener jsonParser = bean.getData();
						try {
							JSONObject jsonObject = (JSONObject)jsonParser.nextValue();
							WorkerBean workerbean = WorkerParser.parseOneWork(jsonObject,0);
							mWorkerInfoViewUtils.setWorer(workerbean);
							bar_noclick.setviews(EvaluateActivity.this, 6, workerbean.getStart_num());
							// A positive star count shows the star bar; zero or less hides it and
							// shows the fallback text view instead.
							if(workerbean.getStart_num()>0){
								bar_noclick.setVisibility(View.VISIBLE);
								findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.GONE);
							}else{
								bar_noclick.setVisibility(View.GONE);
								findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.VISIBLE);
								}
							
							// Which worker detail is shown depends on the order type code: origin
							// plus a shortened VIN, age, nothing extra, sex, or years of work for
							// every other type.
							if (order.getiOrderType()==2 || order.getiOrderType()==16 || order.getiOrderType()==20) {
								mWorkerInfoViewUtils.getWorkerProperty1().setText("籍贯："+workerbean.getProvince());
								// Only the first five characters of the VIN are shown, followed by
								// two asterisks.
								mWorkerInfoViewUtils.getWorkerProperty4().setText(workerbean.getVin().substring(0, 5)+"**");
							}else if (order.getiOrderType() == 1) {
								mWorkerInfoViewUtils.getWorkerProperty0().setVisibility(View.VISIBLE);
								mWorkerInfoViewUtils.getWorkerProperty0().setText("年龄："+workerbean.getAge()+"岁");
							}else if (order.getiOrderType()== 30) {
								mWorkerInfoViewUtils.getWorkerProperty0().setVisibility(View.GONE);
							}else if (order.getiOrderType() == 26 ||order.getiOrderType() == 29
									|| order.getiOrderType() == 28 ||  order.getiOrderType() == 34  ) {
								// Sex is read straight from the raw JSON rather than from
								// WorkerBean; 0 maps to female, 1 to male, and any other value
								// leaves the label text empty.
								sex = jsonObject.getInt("sex");
								String workSex = "";
								if (sex  == 0){
									workSex ="女";
								}else if (sex == 1){
									workSex ="男";
								}
								mWorkerInfoViewUtils.getWorkerProperty1().setVisibility(View.INVISIBLE);
								mWorkerInfoViewUtils.getWorkerProperty0().setVisibility(View.VISIBLE);
								mWorkerInfoViewUtils.getWorkerProperty0().setText("性别："+workSex);
							}
							else {
								mWorkerInfoViewUtils.getWorkerProperty0().setVisibility(View.VISIBLE);
								mWorkerInfoViewUtils.getWorkerProperty0().setText("工龄："+workerbean.getWorkage()+"年");
							}
							
							requestLoading.statuesToNormal();
						} catch (Exception e) {
							requestLoading.statuesToError();
							e.printStackTrace();
						}
						
						
					} else {
						requestLoading.statuesToError();
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
					}
				}
			});
			usertask.execute();
			
			
		}
	}

	private void initIntentData() {
		// order may be absent, e.g. when only an "orderid" extra was sent; the fallback below
		// covers that case.
		order = (OrderBean) this.getIntent().getSerializableExtra("order");
		
		isCycleOrder = this.getIntent().getBooleanExtra("iscycleorder", false);
		
		// getBoolean returns false when the "refresh" key is absent.
		refresh = getIntent().getExtras().getBoolean("refresh");
		
		if(order != null) {
			orderid = order.getOrderId();
		}else {
			orderid = this.getIntent().getStringExtra("orderid");
		}
	}

	/**
	 * Builds the evaluation form and needs a non-null order, since the worker card and the tag
	 * request both read its type. It creates the image manager after wiring the submit button; the
	 * button's handler only reads the manager when clicked.
	 */
	private void initview() {
		mcontext = this;
		
		mWorkerInfoViewUtils = new WorkerInfoViewUtils(this, order.getiOrderType());
		mWorkerInfoViewUtils.lay_comment.setVisibility(View.GONE);
		mWorkerInfoViewUtils.lay_comment_fenge.setVisibility(View.VISIBLE);
		
		// Replaces the loader from initContentView, so once the order is known a retry reloads
		// worker info rather than the whole order.
		requestLoading = new RequestLoadingWeb(this.getWindow());
		requestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
					inithttpdate();
				}
			}
		});
		
		scroll = (ScrollView) findViewById(R.id.scroll);
		layoutRate = findViewById(R.id.layout_rate);
		rateBar = (RatingBar) findViewById(R.id.rate_bar);
		rateBar.setOnRatingBarChangeListener(onChange);
		tvCommentTip = (TextView) findViewById(R.id.tv_comment_tip);
		
		layoutTagWrap = (LinearLayout) findViewById(R.id.layout_wrap_tag);
		layoutTag = (TableLayout) findViewById(R.id.layout_tag);
		
		bar_noclick = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
		text = (TextView) findViewById(R.id.conte_evaluate);
		
		
		commnet = (EditText) findViewById(R.id.comment_text);
		
		creatcommnet = (Button) findViewById(R.id.sure_button);
		cbAnonymous = (CheckBox) findViewById(R.id.cb_anonymous);
		tvRate = (TextView) findViewById(R.id.tv_rate);
		
		creatcommnet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With images attached they are uploaded first, and the comment is posted only
				// from the upload callback when it reports success. The waiting dialog is made
				// non-cancelable so the user cannot leave while the two-step submit is running.
				if(evaluateImageManager.getList().size() > 0) {
					if(appraiselevel == 0) {
						MyHelp.showcustomAlert(EvaluateActivity.this, "请选择评价星级");
					}else {
						DialogUtil.getInstance().setContext(EvaluateActivity.this);
						DialogUtil.getInstance().createLoginWaitting("正在提交···").setCancelable(false);
						evaluateImageManager.updataImage(new EvaluateImageManager.loadCallback() {
							
							@Override
							public void UploadCallback(boolean isSuccess) {
								if (isSuccess) {
									updatecomment();
								} else {
									DialogUtil.getInstance().dissmissLoginWaittingDialog();
									MyHelp.showcustomAlert(EvaluateActivity.this, "上传图片失败");
								}
							}
						});
					}
				} else {
					// Without images the comment is posted directly; the waiting dialog is
					// dismissed in updatecomment's result callback.
					if(appraiselevel == 0) {
						MyHelp.showcustomAlert(EvaluateActivity.this, "请选择评价星级");
					}else {
						DialogUtil.getInstance().setContext(EvaluateActivity.this);
						DialogUtil.getInstance().createLoginWaitting("正在提交···");
						updatecomment();
					}
				}
			}
		});
		
		evaluateImageManager = new EvaluateImageManager(mcontext);
		evaluateImageManager.initEvaluateImageManager(order);
		
		getCommentTag();

	}
	
	/**
	 * Fires on every layout pass of the content view, so it also catches keyboard show and hide.
	 */
	public void setListenerToRootView() {
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener(){
		@Override
		public void onGlobalLayout() {
		// a large height difference means the soft keyboard is shown; keep the comment box visible
		int heightDiff = activityRootView.getRootView().getHeight()-activityRootView.getHeight();
		// The threshold is 100dp converted to pixels. scroll and commnet are assigned in initview,
		// which may run only after the asynchronous order fetch, so the listener must tolerate
		// nulls until then.
		if (heightDiff > MyHelp.dip2px(EvaluateActivity.this, 100) && scroll != null && commnet != null) { 
		scroll.scrollTo(0, commnet.getTop());
		}
		}});
		}
	/**
	 * Posts the comment with the score, order ID, user phone and order type. Text, anonymity, tags
	 * and images are added only when present; e.g. an empty text box sends no "content" key, and
	 * an unchecked box sends no "anonymous" key.
	 */
	protected void updatecomment() {
		if (order != null) {
			Map<Object, Object> paramMap =new HashMap<Object, Object>();
			if(commnet.getText().toString() != null && !commnet.getText().toString().equals("")) {
				paramMap.put("content", commnet.getText().toString());
			}
			paramMap.put("score", appraiselevel);
			paramMap.put("order_id", order.getOrderId());
			paramMap.put("mobile", UserUtils.getInstance().getUserPhone());
			paramMap.put("type", order.getiOrderType());
			if(cbAnonymous.isChecked()) {
				paramMap.put("anonymous", 1);
			}
			// formatTag gives a comma-joined list of checked tag IDs, or an empty string when none
			// are checked.
			if(!StringUtils.isEmpty(formatTag())) {
				paramMap.put("signlist", formatTag());
			}
			if (evaluateImageManager != null && !StringUtils.isEmptyNull(evaluateImageManager.getImageData())) {
				paramMap.put("pic",evaluateImageManager.getImageData());
			}
			String url = "https://www.service.example/api/guest/comment/create";
			updatetask = new CommonPostTask(this,url,paramMap, new CommanTask.ResultCallBack() {
				
				@Override
				public void ComTaskResult(CommonBean bean) {
					if (bean  != null && bean.getCode() == 0) {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						// Comment state 1 becomes 2 and 2 becomes 3, both setting order state 6;
						// any other comment state leaves the order unchanged.
						if(order.getCommentstate() == 1) {
							order.setCommentstate(2);
							order.setiOrderState(6);
						}else if(order.getCommentstate() == 2) {
							order.setCommentstate(3);
							order.setiOrderState(6);
						}

						DialogUtil.getInstance().dismissAlertDialog();
						// Scores 4 and 5 get the plain success dialog; scores 1 to 3 get the
						// dialog that offers a complaint path.
						if(appraiselevel > 3) {
							showfiveCommentDialog(mcontext);
						} else {
							showoneCommentDialog(mcontext);
						}
					} else {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						MyHelp.showcustomAlert(EvaluateActivity.this,
								"很遗憾！评价失败！");
					}
				}
			});
			updatetask.execute();
			 
		}
	}

	@Override
	protected void initTitle() {
		 mTitleTextView.setText(R.string.creat_evaluate);
	}
	
	/**
	 * Casting truncates the float rating, e.g. 3.5 becomes 3. A score of 0 hides the rating label
	 * and the tags, and any other score shows the label. Scores 1 to 5 map to terrible,
	 * dissatisfied, average, satisfied and very satisfied.
	 */
	RatingBar.OnRatingBarChangeListener onChange = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			appraiselevel = (int) rating;
			//评价星级大于0的时候，显示相关内容
			if(appraiselevel == 0) {
				layoutTagWrap.setVisibility(View.GONE);
				layoutRate.setVisibility(View.GONE);
			} else {
				layoutRate.setVisibility(View.VISIBLE);
				if(hasTag) layoutTagWrap.setVisibility(View.VISIBLE);
			}
			switch (appraiselevel) {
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

	
	/**
	 * Dialog for low scores. The first button opens the order list for cycle orders, or else opens
	 * OrderDetailActivity with a "tucao" extra. The close button leads to the tab pager for cycle
	 * orders, to the web order detail when the order has a web order URL, or else to
	 * OrderDetailActivity.
	 */
	public  void showoneCommentDialog(Context context) {
		String title = "服务评论成功！";
		String hint = "如果您对本次服务不满意，可直接联系客服吐槽哦~我们会立即跟进处理，直到您满意为止:)";
		String rightBtntext ="去吐槽";
		String neutralBtntext ="关闭";
		DialogUtil.getInstance().createAlertDiaog(title, hint,0,rightBtntext, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissAlertDialog();
				DialogUtil.getInstance().dismissAlertDialog();
				if (isCycleOrder) {
					PageJumpClass.getInstance().jumpPagetoOrderList(EvaluateActivity.this);
					APPYOUMENG.eventLog(mcontext, "order_detail");
					finish();
				} else {
					Intent intent = new Intent(EvaluateActivity.this, OrderDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", order);// 序列化,要注意转化(Serializable)
					bundle.putString("tucao", "tucao");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		}, neutralBtntext, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DialogUtil.getInstance(). dismissAlertDialog();
				if (isCycleOrder) {
					// "from" is set to 2 for the tab pager, with the same clear-top flags used for
					// the detail page.
					Intent intent = new Intent(EvaluateActivity.this,FragmentTabPager.class);
					intent.putExtra("from", 2);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					APPYOUMENG.eventLog(mcontext, "order_detail");
					finish();
				}else{
					
					// In the web-detail branch OrderHelper handles navigation and this activity is
					// not finished here.
					if (!StringUtils.isEmptyNull(order.getDiandaoOrderurl())) {
						OrderHelper orderHelper = OrderHelper.getInstance();
						orderHelper.setOrder(order, EvaluateActivity.this);
						orderHelper.gotoWebOrderDetail();
					} else {
						Intent intent = new Intent(EvaluateActivity.this, OrderDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", order);// 序列化,要注意转化(Serializable)
						intent.putExtras(bundle);
						startActivity(intent);
						APPYOUMENG.eventLog(mcontext, "order_detail");
						finish();
					}
				}
				
			}
		});
	}
	
	/**
	 * Dialog for high scores, with a single close button; navigation matches the low-score close
	 * path, except that cycle orders go to the order list.
	 */
	public  void showfiveCommentDialog(Context context) {
		String title = "服务评论成功！";
		String hint = "";
		String rightBtntext = "关闭";
		
		DialogUtil.getInstance().createAlertDiaog(title, hint, rightBtntext, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissAlertDialog();
				if (isCycleOrder) {
					PageJumpClass.getInstance().jumpPagetoOrderList(EvaluateActivity.this);
					APPYOUMENG.eventLog(mcontext, "order_detail");
					finish();
				} else {
					
					if (!StringUtils.isEmptyNull(order.getDiandaoOrderurl())) {
						OrderHelper orderHelper = OrderHelper.getInstance();
						orderHelper.setOrder(order, EvaluateActivity.this);
						orderHelper.gotoWebOrderDetail();
					} else {
						Intent intent = new Intent(EvaluateActivity.this, OrderDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", order);// 序列化,要注意转化(Serializable)
						intent.putExtras(bundle);
						startActivity(intent);
						APPYOUMENG.eventLog(mcontext, "order_detail");
						finish();
					}
				}
				
			}
		});
	}
	
	/**
	 * Fetches the full order by ID, and on success runs initview and then inithttpdate; that order
	 * is required because inithttpdate uses views created in initview. Any failure shows the
	 * retryable error text.
	 */
	public void getOrder(String id) {
		
		Map<Object,Object> paramMap= new HashMap<Object,Object>();
		paramMap.put("orderid", id);
		requestLoading.statuesToInLoading();
		getOrderTask = new CommanNewTask(this, paramMap, "api/guest/order/detail", new CommanTask.ResultCallBack() {
			
			@Override
			public void ComTaskResult(CommonBean bean) {
				if (bean != null && bean.getCode() == 0) {
					
					// The loader is switched to normal before parsing, so a later parse exception
					// switches it back to error.
					requestLoading.statuesToNormal();
					
					String result = bean.getsHttpResult();

					JSONTokener jsonParser = new JSONTokener(result);

					try {
						JSONObject response = (JSONObject) jsonParser.nextValue();
						// "data" is read as a string and tokenized again, so it must hold a JSON
						// object for the cast below to succeed.
						JSONTokener dataTokener = new JSONTokener(response.getString("data"));
						JSONObject orderJson = (JSONObject) dataTokener.nextValue();

						order = OrderBean.getDetailOrderBean(orderJson);
						
						initview();
					
						inithttpdate();

					} catch (Exception e) {
						requestLoading.statuesToError("获取订单失败！ 请重试！");
						e.printStackTrace();
					}
				} else {
					requestLoading.statuesToError("获取订单失败！ 请重试！");
				}
			}
		});
		getOrderTask.execute();
		
	}
	
	@Override
	protected void creatLog() {
		// Dereferences order, so it needs order to be non-null whenever it is called.
		RalsarioLog.writeLogFor22(this, TAG, order.getiOrderType());
	}
	
	/**
	 * Asks for the comment tags of this order's type. The response data holds parallel "name" and
	 * "id" arrays. A failed request or parse is only printed, so hasTag stays false and no tag
	 * area is shown.
	 */
	private void getCommentTag() {
		Map<Object,Object> params = new HashMap<Object,Object>();
		params.put("cateid", order.getiOrderType());
		
		tagTask = new CommanNewTask(this, params, "api/guest/comment/signlist", new CommanTask.ResultCallBack() {
			
			@Override
			public void ComTaskResult(CommonBean bean) {
				if (bean != null && bean.getCode() == 0) {
					try {
						JSONArray tagNames = new JSONObject(bean.getsHttpResult()).getJSONObject("data").getJSONArray("name");
						JSONArray tagIds = new JSONObject(bean.getsHttpResult()).getJSONObject("data").getJSONArray("id");
						setupCommentTag(tagNames,tagIds);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		tagTask.execute();
	}
	
	/**
	 * Lays tags out two per TableRow, storing each tag's ID string as the checkbox tag for
	 * formatTag to read. For 5 names getLine gives 3 rows holding tags (0,1), (2,3) and (4). ids
	 * must be at least as long as names. Otherwise getString throws and the catch leaves only the
	 * rows added so far.
	 */
	private void setupCommentTag(JSONArray names,JSONArray ids) {
		if(names == null || names.length() == 0) {
			layoutTagWrap.setVisibility(View.GONE);
			return;
		} else {
			hasTag = true;
		}
		
		int line = getLine(names.length());
		try {
			for (int i = 0; i < line; i++) {
				TableLayout.LayoutParams tp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tp.topMargin = MyHelp.dip2px(this, 5);
				TableRow row = new TableRow(this);
				row.setLayoutParams(tp);
				
				TableRow.LayoutParams rp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				CheckBox ck = new CheckBox(this);
				ck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				ck.setPadding(ck.getPaddingLeft() + MyHelp.dip2px(this, 3), ck.getPaddingTop(), ck.getPaddingRight(), ck.getPaddingBottom());
				ck.setText(names.getString(i * 2));
				ck.setTag(ids.getString(i * 2));
				ck.setButtonDrawable(R.drawable.check_bg);
				ck.setCompoundDrawablePadding(MyHelp.dip2px(this, 3));
				ck.setGravity(Gravity.CENTER_VERTICAL);
				ck.setTextColor(getResources().getColorStateList(R.color.check_txt_bg));
				ck.setLayoutParams(rp);
				row.addView(ck);
				
				// Adds the second checkbox only when index i*2+1 exists, so an odd count leaves
				// the last row with one box; it is offset 30dp from the first.
				if (i * 2 + 1 < names.length()) {
					TableRow.LayoutParams rp1 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					rp1.leftMargin = MyHelp.dip2px(this, 30);
					CheckBox ck1 = new CheckBox(this);
					ck1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					ck1.setPadding(ck1.getPaddingLeft() + MyHelp.dip2px(this, 3), ck1.getPaddingTop(), ck1.getPaddingRight(), ck1.getPaddingBottom());
					ck1.setText(names.getString(i * 2 + 1));
					ck1.setTag(ids.getString(i * 2 + 1));
					ck1.setButtonDrawable(R.drawable.check_bg);
					ck1.setGravity(Gravity.CENTER_VERTICAL);
					ck1.setTextColor(getResources().getColorStateList(R.color.check_txt_bg));
					ck1.setLayoutParams(rp1);
					row.addView(ck1);
				}
				
				layoutTag.addView(row);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Ceiling of length/2, e.g. 4 gives 2 and 5 gives 2+1=3.
	 */
	private int getLine(int length) {
		int line;
		if (length % 2 == 0) {
			line = length / 2;
		} else {
			line = length / 2  + 1;
		}
		return line;
	}
	
	/**
	 * Joins the IDs of checked tag boxes with commas. With "3" and "7" checked, the loop builds
	 * "3,7," and the trailing comma is cut to give "3,7"; with none checked it returns an empty
	 * string.
	 */
	private String formatTag() {
		String result;
		if(layoutTag.getChildCount() == 0) {
			result = "";
		} else {
			result = "";
			for (int i = 0; i < layoutTag.getChildCount(); i++) {
				ViewGroup row = (ViewGroup) layoutTag.getChildAt(i);
				for (int j = 0 ; j < row.getChildCount(); j++) {
					// The cast relies on setupCommentTag adding only CheckBoxes to each row.
					CheckBox ck = (CheckBox) row.getChildAt(j);
					if (ck.isChecked()) {
						result += ck.getTag() + ",";
					}
				}
			}
			if(!StringUtils.isEmpty(result)) {
				result = result.substring(0, result.length() - 1);
			}
		}
		
		return result;
	}
}
