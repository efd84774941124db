/*
 * Runs an SMS-code login screen: the user asks for a code for a phone number, then submits the
 * number and code to log in. Taps on the send and verify controls go to AtyUserLoginClickListener,
 * which starts GetVcodeTask or LoginTask. Both tasks show the wait dialog before the request and
 * dismiss it when the result comes back. A successful code request starts a one-second background
 * countdown that shares the timer field with mHandler, which swaps the send button for a countdown
 * label until the count reaches zero. After a successful login the device push token is
 * registered, and the intent's flag picks the next screen through callback.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.activity.AtyWebView;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.home.AtyHomeTab;
import com.fennenex.dudu.home.AtyOrderList;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.view.AtyOrderAddress;
import com.fennenex.dudu.styles.view.AtyStyles;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.service.UserService;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类功能说明：
 * 1、发送验证码 2、 登录
 */
public class AtyUserLogin extends AtyMyActivity {
	EditText mobile, vCode;
	TextView sentVcode, sentVcodeNoClick;

	/**
	 * Read from the intent in onCreate with a default of 0. It picks the screen after login in
	 * callback, and the value 5 also sends the back key and the left button to the home tab.
	 */
	private int flag = 0;
	private String mobileNoFromIntent;
	private String title = "";
	private LinearLayout verificate_ll;
	/**
	 * Order the caller passed under the order extra; it is only forwarded when flag is 1 and may
	 * be null otherwise.
	 */
	private OrderParamsVo ov;

	private View.OnClickListener onClickListener = new AtyUserLoginClickListener(
			this);
	
	/**
	 * Seconds left before a code can be requested again. The countdown thread decrements it, and
	 * mHandler resets it to 60 once it reaches 0.
	 */
	int timer = 60;
	/**
	 * Created anew in initView on every resume; the countdown thread reads this field on each
	 * tick, so it posts to whichever handler is current.
	 */
	Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_user_login, false);
		Intent intent = this.getIntent();
		mobileNoFromIntent = intent.getStringExtra("mobile");
		flag = intent.getIntExtra("flag", 0);
		title = intent.getStringExtra("title");
		// A missing or empty title extra falls back to the default verification title.
		if (StringUtil.isEmpty(title)) {
			setTitle(getResources().getString(R.string.verification_sms_title));
		} else {
			setTitle(title);
		}
		registerBackEvent();
		ov = (OrderParamsVo) intent.getSerializableExtra("order");
	
	}
	 @Override
	protected void onResume() {
		super.onResume();
		// Views, listeners and the handler are set up on each resume rather than once in onCreate,
		// so they are rebuilt whenever the screen returns to the foreground.
		initView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	private void initView() {
		verificate_ll = (LinearLayout) findViewById(R.id.dudu_aty_verification_sms_verificate_ll);
		mobile = (EditText) findViewById(R.id.dudu_aty_verification_sms_mobile);
		sentVcode = (TextView) findViewById(R.id.dudu_aty_verification_sms_sent_verificationcode);
		sentVcodeNoClick = (TextView) findViewById(R.id.dudu_aty_verification_sms_sent_verificationcode_noclick);
		vCode = (EditText) findViewById(R.id.dudu_aty_verification_sms_verificationcode);
		TextView verificate = (TextView) findViewById(R.id.dudu_aty_verification_sms_verificate);
		sentVcode.setOnClickListener(onClickListener);
		verificate.setOnClickListener(onClickListener);
		// Fills in the number only when the caller passed one; otherwise the field keeps whatever
		// it holds.
		if (!StringUtil.isEmpty(mobileNoFromIntent)) {
			mobile.setText(mobileNoFromIntent);
		}
		
		// 倒计时显示
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each tick hides the send button and shows the count on the non-clickable label,
				// e.g. timer 59 shows 59 followed by the info string.
				if(timer != 0) {
					sentVcode.setVisibility(View.GONE);
					sentVcodeNoClick.setVisibility(View.VISIBLE);					
					sentVcodeNoClick.setText(String.valueOf(timer)
							+ getResources().getString(
									R.string.verification_sms_sent_verificationcode_info));
				}else if(timer == 0) {
					// At zero the send button returns with the send-again text, and timer goes
					// back to 60 so the next request counts down from the start.
					sentVcode.setVisibility(View.VISIBLE);
					sentVcodeNoClick.setVisibility(View.GONE);		
					sentVcode.setText(getResources().getString(
							R.string.verification_sms_sent_verificationcode_again));
					timer = 60;
				}
			};
		};
		
		findViewById(R.id.agreements).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
				// The agreements URL is read from user_pref with an empty default, so the tap does
				// nothing until a URL has been stored there.
				String agreementsUrl = pref.getString("agreements", "");
				if (!TextUtils.isEmpty(agreementsUrl)) {
					Intent intent = new Intent();
					intent.setClass(AtyUserLogin.this, AtyWebView.class);
					intent.putExtra("title", getString(R.string.agreements));
					intent.putExtra("url", agreementsUrl);
					startActivity(intent);
				}
			}
		});
	}

	// 发送验证码
	class GetVcodeTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			// Returns either the service's string reply or the caught exception, so onPostExecute
			// can branch on the result type on the UI thread.
			Object object = null;
			try {
				object = UserService.getInstance().getVerifyCode(params[0]);
			} catch (RemoteAccessException e) {
				object = e;
			} catch (MySignatureException e) {
				object = e;
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			
			
			// A null reply matches none of the branches below, so only the dialog is dismissed and
			// no message is shown.
			if (result instanceof String) {//未抛出异常
				String message = (String) result;
				if (StringUtil.isEmpty(message)) {
					ToastUtil.show(
							AtyUserLogin.this,
							getResources()
									.getString(
											R.string.verification_sms_sent_verificationcode_fail));
				} else {// 执行发送验证码界面操作
					try {
						JSONObject object = new JSONObject(message);
						String msgFeed = object.optString("message");
						// Only a JSON reply whose message field equals sent, ignoring case, counts
						// as success. Any other value, or text that does not parse, shows the
						// failure toast.
						if ("sent".equalsIgnoreCase(msgFeed)) {
							verificate_ll.setVisibility(View.VISIBLE);
							// Counts down on a separate thread: each pass sleeps one second,
							// decrements timer and posts a message. 60 ticks take about a minute,
							// and the last post sees 0 and restores the button.
							new Thread(new Runnable() {
								public void run() {
									while (timer > 0) {
										try {
											Thread.sleep(1000);
											timer--;
											mHandler.sendMessage(mHandler
													.obtainMessage());
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
							ToastUtil
									.show(AtyUserLogin.this,
											getResources()
													.getString(
															R.string.verification_sms_sent_verificationcode_success));
						} else {
							ToastUtil
									.show(AtyUserLogin.this,
											getResources()
													.getString(
															R.string.verification_sms_sent_verificationcode_fail));
						}
					} catch (JSONException e) {
						ToastUtil
								.show(AtyUserLogin.this,
										getResources()
												.getString(
														R.string.verification_sms_sent_verificationcode_fail));
					}
				}
			}else if(result instanceof RemoteAccessException){
				String error = ((RemoteAccessException)result).getErrorMessage();
				// Shows the server's error text if it has one, otherwise the generic network
				// error.
				ToastUtil.show(AtyUserLogin.this,TextUtils.isEmpty(error)?getResources().getString(R.string.networkerror):error);				
			}else if(result instanceof MySignatureException){
				// A signature failure sends the user to the login flow through User.jumpToLogin
				// instead of showing a message.
				User.jumpToLogin(AtyUserLogin.this);
			}
		}

		protected void onPreExecute() {
			// Both tasks keep their dialog in the same inherited initDialog field, which
			// onPostExecute dismisses when it is non-null.
			initDialog = WaitDialog.getProgressDialog(AtyUserLogin.this);
			initDialog.show();
		}
	}

	// 进行登录
	class LoginTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			Object object = null;
			try {
				object = UserService.getInstance()
						.login(params[0], params[1]);
			} catch (RemoteAccessException e) {
				object = e;
			} catch (JSONException e) {
				object = e;
			} catch (MySignatureException e) {
				object = e;
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			if (result instanceof User) {
				// A User result is not enough on its own: the shared User instance must also
				// report ready before the login counts as successful.
				if(User.getInstance().isReady()){
					ToastUtil.show(AtyUserLogin.this, getResources().getString(R.string.loginsuccess));
					// The push token is registered before navigating, using the mobile number of
					// the returned user.
					pushTokenRegist(((User)result).getMobile());
					callback(flag, result);
				}else{
					ToastUtil.show(AtyUserLogin.this, getResources().getString(R.string.loginfailed));
				}
			}else if (result instanceof RemoteAccessException) {
				String error = ((RemoteAccessException)result).getErrorMessage();
				ToastUtil.show(AtyUserLogin.this,TextUtils.isEmpty(error)?getResources().getString(R.string.networkerror):error);
			}else if(result instanceof MySignatureException){
				User.jumpToLogin(AtyUserLogin.this);
			}else if(result instanceof JSONException){
				// A JSONException from login means the reply could not be parsed, and it is shown
				// as a data error.
				ToastUtil.show(AtyUserLogin.this, getResources().getString(R.string.dataerror));
			}
		}

		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyUserLogin.this);
			initDialog.show();
		}
	}
	
	//推送消息相关
	protected void pushTokenRegist(final String mobileNo){
		// The Umeng registration id is read once here and sent with the number and the fixed type
		// yhAndroid.
		final String deviceToken = UmengRegistrar.getRegistrationId(this);  
		
		new HttpTask(this){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				addQueryString("type", "yhAndroid");
				addQueryString("cellphone", mobileNo);
				addQueryString("deviceToken", deviceToken);
				// The request is configured in onPreExecute, which AsyncTask runs before
				// doInBackground.
				setMethodType("POST");
				setUrl(MyApplication.BASE_URL_API+"/push/reg");
				
			}

			@Override
			protected void onPostExecute(Object result) {
				// The reply is not inspected, so a failed registration does not change the login
				// outcome.
				super.onPostExecute(result);
			}
		}.execute();
		
	}

	/**
	 * The flag from the intent picks the screen after login. 0 and 5 only close this screen, 8 closes
	 * it with RESULT_OK for its caller, and 1 forwards the order passed in. Any other value leaves
	 * this screen open.
	 */
	private void callback(int target, Object result) {
		switch (target) {
		case 0:
			finish();
			break;
		case 1:
			Intent intent = new Intent();
			intent.setClass(this, AtyOrderAddress.class);
			intent.putExtra("order", ov);
			startActivity(intent);
			finish();
			break;
		case 2:// 款式
			// Opens the styles screen with flagFrom 5 and then closes this one. Cases 3, 4 and 6
			// follow the same open-then-finish pattern for the coupon, address and order list
			// screens.
			Intent stylesIntent = new Intent();
			stylesIntent.putExtra("flagFrom", 5);
			stylesIntent.setClass(this, AtyStyles.class);
			startActivity(stylesIntent);
			finish();
			break;
		case 3:// 优惠券
			Intent couponIntent = new Intent();
			couponIntent.setClass(this, AtyCoupon.class);
			startActivity(couponIntent);
			finish();
			break;
		case 4:
			Intent addressIntent = new Intent();
			addressIntent.setClass(this, AtyAddress.class);
			startActivity(addressIntent);
			finish();
			break;
		case 5:
			finish();
			break;
		case 6:// 我的订单
			Intent orderListIntent = new Intent();
			orderListIntent.setClass(this, AtyOrderList.class);
			startActivity(orderListIntent);
			finish();
			break;
		case 8:// 个人资料
			setResult(RESULT_OK);
			finish();
			break;
		// Flag 7, negative values and values above 8 reach this branch.
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event is handled, so auto-repeat from a held key falls through
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// With flag 5, back goes to the home tab, clearing the activities above it, and the
			// event is consumed. Every other flag uses the base behavior.
			if (flag >= 0 && flag == 5) {
				Intent intent = new Intent();
				intent.setClass(this, AtyHomeTab.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void leftBtnClick(View v) {
		// Same home-tab redirect as the back key for flag 5, but here the screen is finished for
		// every flag.
		if (flag >= 0 && flag == 5) {
			Intent intent = new Intent();
			intent.setClass(this, AtyHomeTab.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
		
	}
}
