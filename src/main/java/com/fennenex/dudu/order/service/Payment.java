/*
 * Holds the state of one order being placed and drives its Alipay payment. The state is the
 * request parameters, the chosen coupon, the appointment time, the technician list and the created
 * Order. payAlipay checks that the order may be placed and then runs OrderOnlineAliPayTask. That
 * task creates the order on the server in the background, parses the reply into mOrder and starts
 * a thread that gives the order's sign string to the payment SDK. The SDK's reply is posted to
 * mHandler as message 1, where PaymentHandler continues the flow. setOrderParamsVo must be called
 * before most other methods, since they use orderParamsVo directly.
 */
package com.fennenex.dudu.order.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.app.sdk.a_2;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.DateTimeUtil;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.common.PayType;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.model.StyleAdditionVo;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.order.model.TimeSheetManicuritVo;
import com.fennenex.dudu.order.view.AtyPayFaild;
import com.fennenex.dudu.user.model.AddressVo;
import com.fennenex.dudu.user.model.CouponVo;
import com.fennenex.dudu.user.model.User;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment {

	/**
	 * Package-private so that PaymentHandler can read the activity and order directly.
	 */
	Activity mActivity;
	Order mOrder;
	private int mPayType = 1;
	private OrderParamsVo orderParamsVo = null;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * The first timer tick fires after one second and later ticks follow every second.
	 */
	private static int delay = 1000; // 开始时间
	private static int period = 1 * 1000; // 每隔1s
	/**
	 * Static, so every Payment instance shares it; the constructor resets it to 600 and each timer
	 * tick lowers it by one.
	 */
	static int count = 0;
	/**
	 * While true, each tick keeps sleeping in one-second steps before it touches count.
	 */
	boolean isPause = false;

	private ArrayList<TimeSheetManicuritVo> timeSheetManicuritList;
	private double realPrice = 0;

	/**
	 * Handler's no-argument constructor binds to the current thread's Looper, so Payment must be
	 * built on a thread that has one, such as the main thread.
	 */
	Handler mHandler = new PaymentHandler(this);


	private CouponVo mCoupon;

	public Payment(Activity activity) {
		this.mActivity = activity;
		count = 600;
	}

	/**
	 * Throws if orderParamsVo is null or its style list is empty; only the first style is ever
	 * used.
	 */
	public StyleVo getStyleVo() {
		return orderParamsVo.getStyleVoList().get(0);
	}

	/**
	 * 判断微信版本是否合法
	 *
	 * @return
	 */
	public boolean payWebchatValid() {
		// Asks the WeChat SDK which API level the installed app supports and requires at least a
		// fixed minimum level.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
		boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
		if (isPaySupported) {
			// Same rule as payAlipay: the order passes if it has an instant code, or a type other
			// than appointment or personal, or a chosen time that DateTimeUtil.isVisiableDate
			// accepts.
			if (!TextUtils.isEmpty(getOrderParamsVo().getInstant_code()) ||
					(!TextUtils.isEmpty(getOrderParamsVo().getOrder_type())
							&& !getOrderParamsVo().getOrder_type().equals("appointment")
							&& !getOrderParamsVo().getOrder_type().equals("personal"))
					|| DateTimeUtil.isVisiableDate(getOrderParamsVo().getAppointmentChoosedTime())) {
				return true;
			} else {
				ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.works_order_time_address_time_info));
			}
		} else {
			// Too old or missing WeChat app: shows a dialog and falls through to return false.
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(R.string.pay_wxversion_unavailable);
			builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		return false;
	}

	/**
	 * Starts the create-and-pay task only when the order passes the time rule; otherwise it only
	 * shows a toast.
	 */
	public void payAlipay() {
		if (!TextUtils.isEmpty(orderParamsVo.getInstant_code())) {
			new OrderOnlineAliPayTask().execute();
		} else if ((!TextUtils.isEmpty(orderParamsVo.getOrder_type())
				&& !orderParamsVo.getOrder_type().equals("personal")
				&& !orderParamsVo.getOrder_type().equals("appointment"))
				|| DateTimeUtil.isVisiableDate(orderParamsVo.getAppointmentChoosedTime())) {
			new OrderOnlineAliPayTask().execute();
		} else {
			ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.works_order_time_address_time_info));
		}
	}

	class OrderOnlineAliPayTask extends AsyncTask<String, Object, Object> {

		protected Dialog initDialog;

		private OrderOnlineAliPayTask() {
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(mActivity);
			initDialog.show();
		}

		@Override
		protected Object doInBackground(String... params) {
			Object result = null;
			try {
				// Sets the pay type on the shared params object, so it stays ALIPAY after the
				// request.
				orderParamsVo.setmPaytype(PayType.ALIPAY);
				result = OrderService.getInstance().createOrder(orderParamsVo);// 创建普通支付宝支付订单
			} catch (RemoteAccessException e) {
				// Exceptions are returned instead of thrown, so onPostExecute can branch on their
				// type on the UI thread.
				result = e;
			} catch (MySignatureException e) {
				result = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			// A null or empty result does nothing beyond dismissing the dialog.
			if (result instanceof String) {
				String tResult = (String) (result);
				String msg = "创建在线支付宝支付订单数据 = " + tResult;
				if (!StringUtil.isEmpty(tResult)) {
					try {
						JSONObject jsonObject = new JSONObject(tResult);
						// Replaces mOrder; PaymentHandler later reads it through getOrderId and
						// getOrder.
						setOrder(new Order(jsonObject));
						// Payment is started only when the server returned an order id; otherwise
						// the flow stops with no message.
						if (!StringUtil.isEmpty(getOrderId())) {
							// 用户一旦下来新订单,自动设置消息提醒
							SharedPreferences.Editor editor = MyApplication.APP_CTX.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit();
							editor.putBoolean("isNewMessage", true);
							editor.commit();

							final String sign_str = getOrder().getSign_str();
							// The SDK call runs on its own thread, away from the UI thread; its
							// return string is posted as message 1 so that PaymentHandler handles
							// it on the handler's thread.
							Thread thread = new Thread() {
								@Override
								public void run() {
									// 构造支付对象
									a_2 alipay = new a_2(mActivity, mHandler);
									// 调用支付接口，获取支付结果
									String alipayResult = alipay.a(sign_str);

									String resultLog = "alipayResult = " + alipayResult;
									Message msg = new Message();
									msg.what = 1;
									msg.obj = alipayResult;
									mHandler.sendMessage(msg);
								}
							};
							thread.start();
						}
					} catch (JSONException e) {
						ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.dataerror));
						return;
					}
				}
			} else if (result instanceof RemoteAccessException) {
				RemoteAccessException exception = (RemoteAccessException) result;
				// Shows the server's message, or the generic network error if it is empty.
				String errorMsg = exception.getErrorMessage();
				if (TextUtils.isEmpty(errorMsg)) {
					errorMsg = mActivity.getResources().getString(R.string.networkerror);
				}
				ToastUtil.show(mActivity, errorMsg);
			} else if (result instanceof MySignatureException) {
				// 签名验证错误
				User.jumpToLogin(mActivity);
			} else if (result instanceof JSONException) {
				ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.dataerror));
			}
		}
	}

	// 订单支付失败，跳转至订单支付失败页面
	public static void payFaild(Activity mActivity, Order order) {
		Intent intent = new Intent(mActivity, AtyPayFaild.class);
		intent.putExtra("order", order);
		mActivity.startActivity(intent);
		mActivity.finish();
		if (MyApplication.orderActivity != null) {
			MyApplication.orderActivity.finish();
		}
	}

	/**
	 * Reuses the existing Timer and task if present; stopTimer clears both so the next start
	 * builds new ones.
	 */
	public void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					String msg = "count = " + String.valueOf(count);
					// Each tick first sleeps one second, repeating while paused, before counting.
					do {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					} while (isPause);
					// From 600, count reaches 0 after 600 ticks of about one second each; the next
					// tick cancels the timer.
					if (count > 0) {
						count--;
					} else {
						stopTimer();

					}
				}
			};
		}

		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, delay, period);

	}

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// Resetting to 0 makes the countdown read as expired.
		count = 0;
	}

	public void setTimeSheetManicuritVo(TimeSheetManicuritVo timeSheetManicuritVo) {
		orderParamsVo.setTimeSheetManicuritVo(timeSheetManicuritVo);
		if (timeSheetManicuritVo == null) {
			orderParamsVo.setDistance("");
		} else {
			// Distance is stored as text, and as an empty string when the technician is cleared.
			orderParamsVo.setDistance(timeSheetManicuritVo.getDistance() + "");
		}
	}

	public String getAppointmentChoosedTime() {
		return orderParamsVo.getAppointmentChoosedTime();
	}

	public void setRealPrice(double realPrice) {
		this.realPrice = realPrice;
	}

	public double getRealPrice() {
		return realPrice;
	}

	public String getOrderPrice() {
		String result;
		CouponVo couponVo = getCoupon();
		//如果是代金卷总金额固置
		if (couponVo != null && (!TextUtils.isEmpty(couponVo.getName()) || couponVo.getCouponPrice() > 0)) {
			if (couponVo.getCouponPrice() > 0) {
				result = StringUtil.doubleFormat(couponVo.getCouponPrice());
			} else {
				// A named coupon without a price is forced to 0.01, and the coupon object is
				// changed too.
				couponVo.setCouponPrice(0.01);
				result = "0.01";
			}
		} else {//没有代金卷
			// No coupon: first style price plus additions, e.g. style "88" with 12.5 in additions
			// gives 100.5 before formatting.
			double price = Double.parseDouble(orderParamsVo.getStyleVoList().get(0).getPrice()) + orderParamsVo.getAdditionPrice();
			result = StringUtil.doubleFormat(price);
		}
		return result;
	}

	/**
	 * 获取附件加价的价格
	 */
	public String getAdditionPriceStr() {
		// Builds a breakdown such as ¥88+¥10: currency string and base price, then "+", currency
		// and price for each chosen addition item; modules with null or empty items add nothing.
		double price = Double.parseDouble(orderParamsVo.getStyleVoList().get(0).getPrice());
		String yuan = mActivity.getResources().getString(R.string.money_renminbi);
		StringBuilder sb = new StringBuilder(yuan).append(StringUtil.doubleFormat(price));
		for (StyleVo.AdditionModule module : orderParamsVo.getChoosedAdditions()) {
			if (module.items != null && module.items.size() > 0) {
				for (StyleAdditionVo addition : module.items) {
					sb.append("+").append(yuan).append(StringUtil.doubleFormat(addition.getPrice()));
				}
			}
		}
		return sb.toString();
	}


	public String getCouponName() {
		// A coupon without an id counts as none and shows the generic coupon label.
		if (mCoupon == null || TextUtils.isEmpty(mCoupon.getId())) {
			return mActivity.getString(R.string.coupon);
		} else {
			return mCoupon.getName();
		}
	}

	public CouponVo getCoupon() {
		return mCoupon;
	}

	public void setCoupon(CouponVo coupon) {
		this.mCoupon = coupon;
		// The coupon id goes to the server as the verify code; a null coupon clears it.
		orderParamsVo.setVerifyCode(coupon != null ? coupon.getId() : null);
	}

	public void setNickName(String nickName) {
		orderParamsVo.setNickName(nickName);
	}

	public void setRemark(String remark) {
		orderParamsVo.setUserNotes(remark);
	}

	public String getOrderId() {
		// Returns an empty string before an order exists, which callers test with
		// StringUtil.isEmpty.
		return mOrder != null ? mOrder.getId() : "";
	}

	public Order getOrder() {
		return mOrder;
	}

	public void setOrder(Order order) {
		this.mOrder = order;
	}

	public int getPayType() {
		return mPayType;
	}

	public void setPayType(int payType) {
		this.mPayType = payType;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public OrderParamsVo getOrderParamsVo() {
		return orderParamsVo;
	}

	public void setOrderParamsVo(OrderParamsVo orderParamsVo) {
		this.orderParamsVo = orderParamsVo;
	}

	public void setAppointmentChoosedTime(String date, String time) {
		orderParamsVo.setStartDate(date);
		orderParamsVo.setStartTime(time);
		// The combined value is the reformatted date, a space and the time; this is the string the
		// time rule in payAlipay and payWebchatValid checks.
		orderParamsVo.setAppointmentChoosedTime(DateTimeUtil.convertFormat3(orderParamsVo.getStartDate()) + " " + orderParamsVo.getStartTime());
	}

	public void setTimeSheetManicuritList(ArrayList<TimeSheetManicuritVo> timeSheetManicuritList) {
		this.timeSheetManicuritList = timeSheetManicuritList;
		// Clearing the technician list also clears the appointment time with empty strings.
		if (timeSheetManicuritList == null) {
			setAppointmentChoosedTime("", "");
		}
	}

	public ArrayList<TimeSheetManicuritVo> getTimeSheetManicuritList() {
		return timeSheetManicuritList;
	}

	public void setAddress(AddressVo vo) {
		orderParamsVo.setAddress(vo);
	}
}
