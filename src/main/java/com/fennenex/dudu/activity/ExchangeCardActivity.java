/*
 * Lets a user redeem a membership-card code, either for the stored account's own phone or, through
 * a second form, for a phone proven by an SMS code. The two layouts rootView1 and rootView2 are
 * toggled so one is shown at a time, and initData picks which one starts visible. The second form
 * first requests an SMS code, guarded by a 60-second countdown that mTimeRunnable drives on
 * mHandler. It then either redeems at once (user id stored) or logs in through checkCode, whose
 * success message to exchangeHandler triggers the redemption. A successful redemption opens a
 * success page, and tip texts are refetched on every onResume.
 */
package com.fennenex.dudu.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.CommanLoginTask;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.asytask.CommonPostTask;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.CustomerServiceChatManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.receiver.PushMessageReceiver;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.DjRSADecryptMain;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.AutoClearEditView;
import com.fennenex.dudu.views.JZButton;
import com.fennenex.dudu.views.JZTextView;
import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 兑换会员卡
 *
 */
public class ExchangeCardActivity extends BaseActivity {

	private static final String TAG = "ExchangeCardActivity";

	/**
	 * rootView1 holds the own-account form (formatted phone, card code, button) and rootView2 the
	 * phone, SMS code and card code form; changeInputType relies on exactly one of them being
	 * INVISIBLE.
	 */
	private RelativeLayout rootView1;
	private LinearLayout rootView2;

	private JZTextView phoneNumTv;
	private AutoClearEditView exchangeCodeEt;
	private JZButton exchangeBtn;

	private AutoClearEditView exchangeCodeEt2;
	private AutoClearEditView phoneNumberEt;
	private AutoClearEditView validateCodeEt;

	private JZButton getCodeBtn;
	private JZButton exchangeBtn2;
	private RelativeLayout changeBtn;
	private JZButton changeBtn2;

	private JZTextView msgTv1;
	private JZTextView msgTv2;
	private JZTextView msgTv3;
	/**
	 * Shared by checkCode and the location listener, so whichever runs last overwrites the
	 * reference.
	 */
	private CommanLoginTask commonTask;
	private Animation mShakeAnimation;
	private CommanLoginTask regTask;
	private CommonPostTask checkTask;


	/**
	 * Filled by checkCode after a successful login and read later by exchangeHandler, so it must
	 * be set before that handler's message arrives.
	 */
	private String uid;
	private BDLocationListener locListener = new LocationListener();
	private LocationClient mLocationClient;
	private CommanNewTask updateMessageTask;
	/**
	 * Forwarded to the success page as backfrom; initData replaces it with the intent's backfrom
	 * extra when one is present.
	 */
	private String from = "membertab";

	@Override
	protected void creatLog() {
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("兑换会员卡");
	}

	private void findViews() {
		rootView1 = (RelativeLayout) findViewById(R.id.rootView1);
		phoneNumTv = (JZTextView) findViewById(R.id.phoneNumTv);
		exchangeCodeEt = (AutoClearEditView) findViewById(R.id.exchangeCodeEt);
		exchangeBtn = (JZButton) findViewById(R.id.exchangeBtn);

		rootView2 = (LinearLayout) findViewById(R.id.rootView2);
		phoneNumberEt = (AutoClearEditView) findViewById(R.id.phoneNumberEt);
		validateCodeEt = (AutoClearEditView) findViewById(R.id.validateCodeEt);
		getCodeBtn = (JZButton) findViewById(R.id.getCodeBtn);
		getCodeBtn.setEnabled(false);


		exchangeCodeEt2 = (AutoClearEditView) findViewById(R.id.exchangeCodeEt2);
		exchangeBtn2 = (JZButton) findViewById(R.id.exchangeBtn2);

		changeBtn = (RelativeLayout) findViewById(R.id.changeBtn);
		changeBtn2 = (JZButton) findViewById(R.id.changeBtn2);
		exchangeBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		exchangeBtn2.setOnClickListener(this);
		changeBtn.setOnClickListener(this);
		changeBtn2.setOnClickListener(this);

		phoneNumberEt.addTextChangedListener(textListener);
		validateCodeEt.addTextChangedListener(textListener);
		exchangeCodeEt2.addTextChangedListener(textListener);
		exchangeCodeEt.addTextChangedListener(textListener2);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		msgTv1= (JZTextView) findViewById(R.id.msgTv1);
		msgTv2= (JZTextView) findViewById(R.id.msgTv2);
		msgTv3=(JZTextView) findViewById(R.id.msgTv3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == exchangeBtn){
			// Own-account path: stored id and phone, an empty SMS code and forOther false, so
			// exchangeCard posts to the exchangevipcard endpoint.
			exchangeCard(UserUtils.getInstance().getUserid(), UserUtils.getInstance().getUserPhone(),exchangeCodeEt.getText().toString().trim(), "", false);
		}else if(v == getCodeBtn){
			// Both code requests read the code and msg nested under "data".
			if(!StringUtils.isEmpty(UserUtils.getInstance().getUserid())){
				// A stored user id selects the app API endpoint; without one the code comes from
				// the separate security service used for login.
				getMsgcode(phoneNumberEt.getText().toString());
			}else{
				getMsgcodeForLogin(phoneNumberEt.getText().toString());
			}
		}else if(v == exchangeBtn2){
			// With a stored user id the card is redeemed for the typed phone via exchangeforother,
			// after validateData passes. Without one, checkCode logs in with phone and SMS code
			// and redeems only afterwards, skipping validateData.
			if(!StringUtils.isEmpty(UserUtils.getInstance().getUserid())){
				if(validateData()){
					exchangeCard("", phoneNumberEt.getText().toString().trim(),exchangeCodeEt2.getText().toString().trim(), validateCodeEt.getText().toString(),true);
				}
			}else{
				checkCode(phoneNumberEt.getText().toString(),validateCodeEt.getText().toString());
			}

		}else if(v == changeBtn){
			changeInputType();
		}else if(v == changeBtn2){
			changeInputType();
		}
	}

	/**
	 * 校验手机号和验证码
	 */
	private boolean validateData() {
		// Returns true only when the phone passes checkPhone and the SMS code is non-blank. The
		// first failing field gets focus, a shake and an alert, so only one error shows per tap.
		boolean res = false;
		String phone = phoneNumberEt.getText().toString().trim();
		String code = validateCodeEt.getText().toString().trim();

		if (!MyHelp.checkPhone(phone)) {
			phoneNumberEt.requestFocus();
			phoneNumberEt.startAnimation(mShakeAnimation);
			MyHelp.showcustomAlert(ExchangeCardActivity.this, getResources().getString(R.string.checkphone));
		}else if(StringUtils.isEmpty(code)){
			validateCodeEt.requestFocus();
			validateCodeEt.startAnimation(mShakeAnimation);
			MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastfailblack, getString(R.string.msgcodefail));
		}else{
			res = true;
		}
		return res;
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_exchange_card);

		initView();
		initData();
	}

	private void initView() {
		mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		findViews();
		// This toggle is followed by initData, which sets both visibilities explicitly, so the
		// stored phone decides the layout that is finally shown.
		if(StringUtils.isEmpty(UserUtils.getInstance().getUserid())){
			changeInputType();
		}
	}

	private void initData() {
		String phone = UserUtils.getInstance().getUserPhone();
		if(!StringUtils.isEmpty(phone)){
			// 显示第一块布局
			rootView1.setVisibility(View.VISIBLE);
			rootView2.setVisibility(View.INVISIBLE);

			// Groups the first 11 digits as 3-4-4, e.g. "12345678901" becomes "123 4567 8901";
			// characters past the eleventh are dropped, and shorter phones leave the label as the
			// layout set it.
			if (phone.length() >= 11) {
				String phoneString = phone.substring(0, 3) + " "
						+ phone.substring(3, 7) + " " + phone.substring(7, 11);
				phoneNumTv.setText(phoneString);
			}
		}else{
			rootView1.setVisibility(View.INVISIBLE);
			rootView2.setVisibility(View.VISIBLE);
		}

		// An extra that StringUtils treats as empty falls back to membertab, so the success page
		// always receives some backfrom value.
		from =  getIntent().getStringExtra("backfrom");
		if(StringUtils.isEmpty(from)){
			from = "membertab";
		}
	}

	/**
	 * 切换两块输入布局
	 */
	private void changeInputType() {
		// Any state other than INVISIBLE (VISIBLE or GONE) counts as rootView1 showing, so GONE
		// would flip to rootView2.
		if (rootView1.getVisibility() == View.INVISIBLE) {
			rootView1.setVisibility(View.VISIBLE);
			rootView2.setVisibility(View.INVISIBLE);
		} else {
			rootView1.setVisibility(View.INVISIBLE);
			rootView2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取验证码(未登录)
	 * @param phone
	 */
	public void getMsgcodeForLogin(String phone){

		// post only queues the tick, and mRemainTime is set to 60 further down in this same call,
		// so the first run shows "60". Each run then shows the count, drops by one and reposts a
		// second later.
		mHandler.post(mTimeRunnable);

		getCodeBtn.setEnabled(false);
		DialogUtil.getInstance().createLoginWaitting(getString(R.string.msgcodewait));
		Map<Object, Object> parmar = new HashMap<Object, Object>();
		parmar.put("mobile", phone);
		mRemainTime=60;
		String checkurl = "https://www.service.example/security/gcode";

		regTask = new CommanLoginTask(this, parmar, checkurl, new CommanTask.ResultCallBack() {


			@Override
			public void ComTaskResult(CommonBean bean) {
				try {
					DialogUtil.getInstance().dissmissLoginWaittingDialog();
					if(bean == null){
						MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastfailblack, "获取验证码失败\n请您检查网络连接");
						// Zeroing and posting again makes the next tick show the resend label and
						// re-enable the button for a valid phone. A delayed tick still queued then
						// also finds the count at or below zero and stops reposting.
						mRemainTime =0;
						mHandler.post(mTimeRunnable);
					}else{
						JSONTokener jsontokener = new JSONTokener(bean.getsHttpResult());
						// The first JSON value is cast to an object; msg is read only when code is
						// nonzero. Any exception is swallowed, so a bad body leaves the countdown
						// running with no message.
						JSONObject passobj = ((JSONObject) jsontokener.nextValue()).getJSONObject("data");
						int code = 	passobj.getInt("code");
						String errmsg = null;
						if(code!=0){
							errmsg = passobj.getString("msg");
						}
						if(code != 0){
							MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastfailblack, "获取验证码失败\n" + errmsg);
							mRemainTime =0;
							mHandler.post(mTimeRunnable);
						}else{
							MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastsuccess, getString(R.string.msgcodesuccess));
						}
					}
				} catch (Exception e) {
				}
			}
		});
		regTask.execute();
	}

	private int mRemainTime;
	private Handler mHandler = new Handler();


	// 获取验证码
	public void getMsgcode(String phone) {
		mHandler.post(mTimeRunnable);
		getCodeBtn.setEnabled(false);
		DialogUtil.getInstance().createLoginWaitting(getString(R.string.msgcodewait));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		mRemainTime=60;
		String checkurl = "api/guest/v34/cardexchangevalide";				//APP接口，获取验证码
		NetworkProxy.getInstance().postProxy(ExchangeCardActivity.this, params, checkurl, null, new OnSuccessListener() {

			@Override
			public void onSuccess(CommonBean bean) {
				try {
					DialogUtil.getInstance().dissmissLoginWaittingDialog();
					if(bean == null){
						MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastfailblack, "获取验证码失败\n请您检查网络连接");
						mRemainTime =0;
						mHandler.post(mTimeRunnable);
					}else{
						JSONTokener jsontokener = new JSONTokener(bean.getsHttpResult());
						JSONObject data = ((JSONObject) jsontokener.nextValue()).getJSONObject("data");
						int code =data.getInt("code");
						// Unlike the guest variant, msg is required even on success; a missing msg
						// throws, is logged, and skips moving focus to the SMS code field.
						String errmsg = data.getString("msg");
						if(code != 0){
							MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastfailblack, "获取验证码失败\n" + errmsg);
							mRemainTime =0;
							mHandler.post(mTimeRunnable);
						}else{
							MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastsuccess, getString(R.string.msgcodesuccess));
						}
						// Runs after any parsed response, success or failure, so the user can type
						// the code straight away.
						validateCodeEt.setFocusable(true);
						validateCodeEt.requestFocus();
					}
				} catch (Exception e) {
					APPYOUMENG.errorLog(ExchangeCardActivity.this,e);
				}
			}
		});
	}

	/**
	 * 验证
	 * @param phone
	 * @param smscode
	 */
	public void checkCode(final String phone,String smscode){

		String mUrl = "https://www.service.example/security/login";
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("mobile", phone);
		params.put("mobilecode", smscode);
		// The login request sends the phone, the SMS code, type "3" and queryaddr 1; the
		// response's hasaddr is stored below.
		params.put("type", "3");
		params.put("queryaddr", 1);
		DialogUtil.getInstance().createLoginWaitting("正在验证…");

		commonTask = new CommanLoginTask(this, params, mUrl, new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean bean) {
				DialogUtil.getInstance().dismissAlertDialog();
				String sPhone = phone;
				try {
//					hasaddr 有常用地址的标识 0 无常用地址 1 有常用地址
					if (bean == null) {
						MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastfailblack, "验证失败\n请检查网络连接");
						// Throwing jumps to the catch, which shows nothing further here because
						// bean is null, so only the network toast appears.
						throw new Exception();
					} else {
						int code = bean.getCode();
						if (code != 0) {
							bean.getCodeMsg();
						}
						if(code!=0){
							// Code 9 opens a dialog whose button opens the password page in a
							// browser. The throw below still reaches the catch, so every nonzero
							// code also shows a toast with codeMsg.
							if(code==9){
								DialogUtil.getInstance().setContext(ExchangeCardActivity.this);
								DialogUtil.getInstance().createAlertDiaog("验证失败", "您的帐户存在被盗用风险，需要先提升安全级别才能继续操作，请登录 http://passport.service.example/login 修改密码", "立刻前往", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MyHelp.OpenUrlBybrowser(ExchangeCardActivity.this, " http://passport.service.example/login ");
									}
								});
							}
							throw new Exception();
						} else {
							// The outer object carries member and hasaddr in clear, while its data
							// field is a string that DjRSADecryptMain.main turns into the JSON
							// holding uid, token and uidmi.
							JSONObject passobj = (JSONObject) bean.getData().nextValue();
							String dataStr = passobj.optString("data");
							String dataInfo = DjRSADecryptMain.main(dataStr);
							String sEncrypt = dataInfo;
							JSONObject uidObj = new JSONObject(sEncrypt);
							long discountid = passobj.optLong("discountid");
							long ismember = passobj.optLong("member");
							double balance = passobj.optDouble("balance");
							uid = uidObj.getString("uid");
							String token = uidObj.getString("token");
							String uidmi = uidObj.getString("uidmi");
							int queryaddr = 1;
							if(queryaddr != 0) {
								// hasaddr 1 means a saved common address exists and 0 means none;
								// a response without the key is stored as 0.
								if (passobj.has("hasaddr")) {
									int hasAddr = passobj.getInt("hasaddr");
									UserUtils.getInstance().setCommonAddress(hasAddr);
								} else {
									UserUtils.getInstance().setCommonAddress(0);
								}
							}

							//用户唯一标识为空的时候,就不需要在进行登录了
							if(!StringUtils.isEmptyNull(uid)) {
								UserUtils.getInstance().SetUerid(uid);
								UserUtils.getInstance().SetUerPhone(sPhone);
								UserUtils.getInstance().setToken(token);
								UserUtils.getInstance().setIsMember(ismember == 1);
								UserUtils.getInstance().setUidmi(uidmi);
								DialogUtil.getInstance().dissmissLoginWaittingDialog();
								//环信登陆
								CustomerServiceChatManager.getInstance().login(uid, new EMCallBack() {
									@Override
									public void onSuccess() {
									}
									@Override
									public void onError(int i, String s) {
									}
									@Override
									public void onProgress(int i, String s) {
									}
								});



								//初始化推送服务
								PushMessageReceiver.initRalsarioPushService(ExchangeCardActivity.this);

							}

							// Sent after every successful login response, even when uid was empty;
							// the redemption then runs on the main thread through exchangeHandler.
							exchangeHandler.sendEmptyMessage(0);
						}
					}
				}catch (Exception e){
					if (bean != null) {
						MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastfailblack, "兑换失败\n" + bean.getCodeMsg());
					}

				}
			}
		});


		commonTask.execute();
	}


	private Handler exchangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Redeems as the just-logged-in account: uid from checkCode, the typed phone and the
			// second form's card code, with forOther false, so exchangevipcard is used, not
			// exchangeforother.
			exchangeCard(uid,phoneNumberEt.getText().toString().trim(),exchangeCodeEt2.getText().toString().trim(),"",false);
		};
	};


	private void exchangeCard(String uid,String userphone, String vipcardcode, String msmCode, boolean forOther) {
		// Rebinds the shared dialog helper to this activity and closes any open alert before
		// showing the waiting dialog.
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().dismissAlertDialog();

		DialogUtil.getInstance().createLoginWaitting("兑换中...");

		String url = "";
		HashMap<String, String> params = new HashMap<>();
		// For another phone the server also gets the current city id and the SMS code as
		// validecode; the own-account request sends uid and userphone instead.
		if(forOther) {
			url = "api/guest/v34/exchangeforother";
			params.put("mobile",userphone);
			params.put("vipcardcode", vipcardcode);
			params.put("cityid", UserUtils.getInstance().getCurrentCityID());
			params.put("validecode", msmCode);



		}else{
			url = "api/guest/v34/exchangevipcard";
			params.put("uid",uid);
			params.put("userphone", userphone);
			params.put("vipcardcode", vipcardcode);
		}

		NetworkProxy.getInstance().postProxy(ExchangeCardActivity.this, params, url,null, new OnSuccessListener() {
			@Override
			public void onSuccess(CommonBean bean) {
				DialogUtil.getInstance().dismissAlertDialog();
				if (bean == null) {
					MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastfailblack, "兑换失败\n请检查网络连接");
				} else {
					try {
						// This endpoint reports code and codeMsg at the top level, unlike the SMS
						// code requests, whose status sits under data.
						JSONObject jo = new JSONObject(bean.getsHttpResult());
						int code = jo.getInt("code");
						if(code==0){
							JSONObject data = jo.getJSONObject("data");
							// cardid, accountid and successurl are all required; a missing one
							// throws JSONException, which is only printed, so nothing opens.
							String cardid =data.getString("cardid");
							String accountid = data.getString("accountid");
							String successurl = data.getString("successurl");

							Map<String,Object> nativeData  = new HashMap<>();
							nativeData.put("backfrom",from);
							// The success page gets the phone the card went to, and gets "from" as
							// backfrom.
							PageJumpClass.getInstance().jumpPagetoExchangeSuccess(ExchangeCardActivity.this,successurl,accountid,  userphone,nativeData);

						}else{
							String codeMsg = jo.getString("codeMsg");
							// A wrong verification code gets a short toast so the user can retype
							// it; every other failure gets a dialog that can be closed only by its
							// button.
							if(codeMsg.equals("验证码错误")){
								MyHelp.showcustomAlert(ExchangeCardActivity.this, R.drawable.toastfailblack, "兑换失败\n" + codeMsg);
							}else{
								DialogUtil
										.getInstance()
										.orderFailDialog( "兑换失败", codeMsg,0,
												"我知道了", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												DialogUtil.getInstance().dismissAlertDialog();
											}
										},null,null)
										.setCancelable(false);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	// 根据输入内容启用或禁用按钮
	TextWatcher textListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {



		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The get-code button needs a valid phone and a finished countdown. mRemainTime starts
			// at 0, so a valid phone enables it before any request, and typing during a countdown
			// can't re-enable it.
			if(MyHelp.checkPhone(phoneNumberEt.getText().toString().trim())
					&& mRemainTime<=0){
				getCodeBtn.setEnabled(true);
			}else{
				getCodeBtn.setEnabled(false);
			}

			// The second form's redeem button needs a valid phone plus non-empty card and SMS
			// codes; validateData repeats the phone and code checks on tap.
			if(MyHelp.checkPhone(phoneNumberEt.getText().toString().trim())
                    && !StringUtils.isEmpty(exchangeCodeEt2.getText().toString())
                    && !StringUtils.isEmpty(validateCodeEt.getText().toString())){
				exchangeBtn2.setEnabled(true);
			}else{
				exchangeBtn2.setEnabled(false);
			}

		}
	};

	/**
	 * Enables the own-account redeem button exactly when its card code field is non-empty.
	 */
	TextWatcher textListener2 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(!StringUtils.isEmpty(exchangeCodeEt.getText().toString())){
				exchangeBtn.setEnabled(true);
			}else{
				exchangeBtn.setEnabled(false);
			}
		}
	};


	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Example: starting at 60 the label reads 60, 59 and so on at one-second steps; the
			// run that finds 0 shows the resend label and does not repost, leaving the count at -1
			// after the decrement below.
			if(mRemainTime>0){
				getCodeBtn.setText(""+mRemainTime);
				getCodeBtn.setEnabled(false);
				mHandler.postDelayed(this,1000);
			}else{
				getCodeBtn.setText("重新发送");
				if(MyHelp.checkPhone(phoneNumberEt.getText().toString().trim())){
					getCodeBtn.setEnabled(true);
				}
			}
			mRemainTime--;
		}
	};



	/**
	 * Uses the location client held by the application, asks for bd09ll coordinates with a 60000
	 * ms scan span, and registers the listener that stops the client after its first fix.
	 */
	private void initLocation() {
		//定位
		mLocationClient = ((JiaZhengApplication) getApplication()).mLocationClient;
		mLocationClient.registerLocationListener(locListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(60000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on every resume, so the tips follow the server each time the screen returns to
		// the front.
		getExchangeInfo();   //获取提示信息

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	public void getExchangeInfo() {
		String getexhcangeInfoUrl = "api/guest/v34/exchangevipinfo";
		NetworkProxy.getInstance().postProxy(ExchangeCardActivity.this, null, getexhcangeInfoUrl, null, new OnSuccessListener() {
			@Override
			public void onSuccess(CommonBean bean) {
				if(bean!=null) {
					JSONObject jo = null;
					try {
						jo = new JSONObject(bean.getsHttpResult());
						int code = jo.getInt("code");
						if (code == 0) {
							JSONObject data = jo.getJSONObject("data");
							// Only when show equals "1" are the three message views filled from
							// text1 and text2; otherwise they keep the layout's text.
							if(data.getString("show").equals("1")){
							String msg1 = data.getString("text1");
							String msg2 = data.getString("text2");
									msgTv1.setText(msg1);
									msgTv2.setText(msg1);
									msgTv3.setText(msg2);
							}

						}

					}catch (Exception e){
						e.printStackTrace();
						APPYOUMENG.errorLog(ExchangeCardActivity.this,e);

					}
				}

			}

		});
	}


	/**
	 * 百度定位监听
	 */
	class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client keeps running; a non-null one posts lat and lng
			// once and then stops the client.
			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				Map<Object, Object> params = new HashMap<Object, Object>();
				params.put("lat", lat);
				params.put("lng", lng);
				String url =  "api/guest/workerLocate";
				commonTask = new CommanLoginTask(ExchangeCardActivity.this, params, url, new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {

						String address = "";
						if (bean != null) {
							if (bean.getCode() == 0) {
								try {
									JSONArray addressarray = (JSONArray) bean.getData().nextValue();
									// The last element of the returned array gives the area name
									// appended to the title, e.g. "兑换会员卡-" plus that name; an
									// empty array asks for index -1, which throws and is caught.
									JSONObject jo = addressarray.getJSONObject(addressarray.length()-1);//获取地址区
									address = jo.getString("areaname");
									mTitleTextView.setText(mTitleTextView.getText()+"-"+address);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				commonTask.execute();

				mLocationClient.stop();
			}
		}

		public void onReceivePoi(BDLocation arg0) {

		}
	}

}
