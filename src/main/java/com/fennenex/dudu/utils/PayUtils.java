/*
 * Runs one payment for an order and opens the matching result screen. gotoPay sends the payment
 * request through RalsarioPay. Its callback then does one of three things: for balance payments
 * and error codes it opens a result screen, for WeChat it passes the prepay fields to the WeChat
 * SDK, and for Alipay it runs the Alipay SDK on a worker thread. The Alipay outcome reaches
 * handler, which on status 9000 starts a pay-status query whose reply lands in ComTaskResult; that
 * method re-queries while its counter allows, then shows a result. Most result paths read order
 * and from, and several call methods on them, so set both before gotoPay; finalPay, the retry
 * counter and the current query task are state shared across these callbacks.
 */
package com.fennenex.dudu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.fennenex.ralsario.http.CommonBeanInLib;
import com.fennenex.ralsario.pay.RalsarioPay;
import com.fennenex.ralsario.utils.PayData;
import com.fennenex.dudu.activity.AppointmentResultActivity;
import com.fennenex.dudu.activity.PayResultActivity;
import com.fennenex.dudu.alipay.Result;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayUtils implements CommanTask.ResultCallBack{
	public final static String FROM_ORDER_LIST = "orderList";
	public final static String FROM_ORDER_DETAIL = "orderDetail";
	public final static String FROM_ORDER_CONFIRM = "orderConfirm";
	public static final String FROM_MEMBER = "member";
	private String from;
	private float finalPay;
	private String aliOrderId;
	/**
	 * Status-query retries left: starts at 3, drops by one per retry, and goes back to 3 once a
	 * final outcome is shown.
	 */
	private int getPayResultCount = 3;
	public static final int REQ_PAY = 100;
	/**
	 * The status query in flight; each retry cancels it and replaces it.
	 */
	private CommanNewTask resultTask ;
	
	private PayCallbackListener mCallback;
	/**
	 * 使用余额
	 */
	public static final int TYPE_MEMBER = 1;
	/**
	 * 微信支付
	 */
	public static final int TYPE_WX = 2;
	/**
	 * 支付宝支付
	 */
	public static final int TYPE_ALIPAY = 3;
	/**
	 * 现金支付
	 */
	public static final int TYPE_CASH = 4;
	/**
	 * 余额+微信（余额不够）
	 */
	public static final int TYPE_REMAIN_WX = 5;
	/**
	 * 余额+支付宝（余额不够
	 */
	public static final int TYPE_REMAIN_ALIPAY = 6;
	/**
	 * 余额+现金（余额不够）
	 */
	public static final int TYPE_REMAIN_CASH = 7;
	/**
	 * paycallback 
	 */
	public static final int TYPE_CALLBACK = 8;
	
	/**
	 * Values put in the "result" extra of the result screens when no server JSON is passed there.
	 */
	public static final String RESULT_NONE = "none";
	public static final String RESULT_FAIL = "false";
	public static final String RESULT_LESS_MONEY = "short";
	public static final String RESULT_SUCCESS = "success";

	private OrderBean order;
	private Context mContext;
	
	private IWXAPI api;

	public PayUtils(Context context){
		mContext = context;
		// Used both to check that WeChat is installed and to send the WeChat pay request.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
	}
	
	public void setOrder(OrderBean order){
		this.order = order;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	public void setPayCallback(PayCallbackListener callback){
		mCallback = callback;
	}
	
	/**
	 * Sends the payment request and routes the reply by payWhat, one of the TYPE_ constants.
	 * httpParams is changed in place: cityid is added to it.
	 */
	public void gotoPay(String httpUrl ,Map<Object, Object> httpParams ,PayData paydata,int payWhat){
			// 2 is TYPE_WX; without WeChat installed, only an alert is shown and no request or
			// wait dialog is made.
			if(payWhat == 2 && !api.isWXAppInstalled()){
				MyHelp.ShowAlertMsg(mContext, "支付前请安装微信");
			}else{
				// Amount due after the coupon, never below zero: total 80 with coupon 20 gives 60,
				// total 50 with coupon 60 gives 0. It is passed on to the result screens and the
				// WeChat record.
				finalPay = Math.max(paydata.getPay_allmoney() - paydata.getPay_coupon(), 0);
				DialogUtil.getInstance().setContext(mContext);
				// The dialog cannot be cancelled by the user; the callback dismisses it first,
				// whatever the outcome.
				DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
				
				httpParams.put("cityid", UserUtils.getInstance().getCurrentCityID());
				RalsarioPay.Paymembership(mContext, httpUrl, httpParams, paydata,MyHelp.getHeader(), new RalsarioPay.PayResultCallBack() {
					
					@Override
					public void PayTaskResult(CommonBeanInLib result) {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						try {
							// Codes 36 (already paid) and 31 (balance short) are checked before
							// payWhat, so they apply to every payment type.
							if(result != null && result.getCode() == 36){
								repeatPayAlert("订单已经支付，请勿重复支付订单");
							}else if(result != null && result.getCode() == 31){
								Intent intent = new Intent(mContext, PayResultActivity.class);
								intent.putExtra("pay_what",RESULT_NONE);
								intent.putExtra("from", from);
								intent.putExtra("order", order);
								intent.putExtra("result", RESULT_LESS_MONEY);
								mContext.startActivity(intent);
							}else if(payWhat == TYPE_MEMBER){
								Intent intent = new Intent();

								intent.putExtra("pay_what",FROM_MEMBER);
								intent.putExtra("from",from);
								intent.putExtra("order",order);
								// Code 0 goes to AppointmentResultActivity when paying from order
								// confirm, otherwise to PayResultActivity with the "data" object
								// as JSON text.
								if(result != null && result.getCode() == 0){
									if(from.equals(FROM_ORDER_CONFIRM)){
										intent.setClass(mContext, AppointmentResultActivity.class);
									}else{
										intent.setClass(mContext, PayResultActivity.class);
									}
									JSONObject jsonObject = new JSONObject(result.getsHttpResult());
									// If "data" is missing or is not a JSON object, the JSON call
									// throws, the outer catch only prints it, and no screen opens.
									if(!TextUtils.isEmpty(jsonObject.getString("data"))){
										intent.putExtra("result", jsonObject.getJSONObject("data").toString());
									}

									System.out.println(jsonObject);

								}else if(result != null && result.getCode() != 0){
									intent.setClass(mContext, PayResultActivity.class);
									if(result.getCode() == 31) {
										intent.putExtra("result",RESULT_LESS_MONEY);
									}else{
										intent.putExtra("result",RESULT_FAIL);
									}
									System.out.println("支付失败");
								}else{
									intent.setClass(mContext, PayResultActivity.class);
									intent.putExtra("result", RESULT_NONE);
								}

								intent.putExtra("finalPay",finalPay);

								mContext.startActivity(intent);
							}else{
								if(result != null && result.getCode() == 0){
									switch (payWhat) {
									case TYPE_WX:
										// data is an array of {"name", "value"} pairs
										Map<String, String> weipayMap = new HashMap<String, String>();
										// The cast needs the data to parse to a JSON array; each
										// element's "name" becomes a key in weipayMap with its
										// "value".
										JSONArray jsonArray = (JSONArray) result.getData().nextValue();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject2 = jsonArray.getJSONObject(i);
											weipayMap.put(jsonObject2.getString("name"), jsonObject2.getString("value"));
										}
										
										PayReq request = new PayReq();
										request.appId = "YOUR_WX_APP_ID";
										request.partnerId = weipayMap.get("partnerid");
										request.prepayId= weipayMap.get("prepayid");
										request.nonceStr= weipayMap.get("noncestr");
										request.timeStamp= weipayMap.get("timestamp");
										request.packageValue= "Sign=WXPay";
										request.sign= weipayMap.get("sign");
										request.extData = from;
										// 记录支付信息
										WxPayUtil.setPayFrom(mContext, from);
										WxPayUtil.setPayProcess(mContext, "begin");
										WxPayUtil.setPayOrderid(mContext, order.getOrderId());
										WxPayUtil.setPayTradeno(mContext, weipayMap.get("out_trade_no"));
										WxPayUtil.setPayFinalpay(mContext, finalPay);
										WxPayUtil.setPayOrderType(mContext,order.getiOrderType());
										api.registerApp("YOUR_WX_APP_ID");
										api.sendReq(request);
										
										
										break;
									case TYPE_ALIPAY:
										// For Alipay, "data" holds the order string given to the
										// SDK as it is.
										String orderInfo = new JSONObject(result.getsHttpResult()).getString("data");
										// PayTask.pay blocks until the user finishes, so it runs
										// off the main thread and its result string goes to
										// handler as a REQ_PAY message.
										new Thread(){
											public void run() {
												// mContext must be an Activity here or the cast
												// throws on the worker thread.
												PayTask aliPay = new PayTask((Activity) mContext);
												System.out.println(orderInfo);
												// 调用支付借口，获取支付结果
												String result = aliPay.pay(orderInfo);
												Message msg = new Message();
												msg.what = REQ_PAY;
												msg.obj = result;
												handler.sendMessage(msg);
											};
										}.start();
										break;
									default:
										break;
									}
								}else{
									// Reached for WeChat or Alipay when the reply is null or its
									// code is not 0.
									MyHelp.ShowAlertMsg(mContext, "请求支付失败！请稍后再试");
								}
							}
						} catch (Exception e) {
							// Only printed; the wait dialog was already dismissed at the top of
							// the callback.
							e.printStackTrace();
						}
					}
				});
			
				
			}
		
	}
	
	/**
	 * Shows the already-paid alert; confirming it opens AppointmentResultActivity with CLEAR_TOP
	 * and SINGLE_TOP, so an instance already in the back stack is reused and the screens above it
	 * are closed.
	 */
	private void repeatPayAlert(String msg) {
		DialogUtil.getInstance().setContext(mContext);
		DialogUtil.getInstance().createAlertDiaog("支付结果", msg,0, "确定", new View.OnClickListener() {

			public void onClick(View v) {
				DialogUtil.getInstance().dismissAlertDialog();
				Intent intent = new Intent(mContext, AppointmentResultActivity.class);
				intent.putExtra("order", order);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(intent);
		}
		});
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds PayUtils, so the Alipay
	 * result is handled there and can touch the UI.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Result result = new Result((String)msg.obj);
			switch (msg.what) {
			case REQ_PAY:{
				MyHelp.ShowAlertMsg(mContext, result.getMessage());
				// Only status 9000 is taken as paid and starts the status query with the order id;
				// for any other status the SDK message is shown and nothing else happens.
				if(result.getStatus() == 9000){
					// 支付成功，请求订单状态
					Map<Object, Object> resultParams = new HashMap<Object, Object>();
					resultParams.put("orderid", order.getOrderId());
					JiaZhengApplication.aliOrderId = aliOrderId;
					resultTask = new CommanNewTask((Activity)mContext, resultParams,"https://api.example/api/guest/pay/v34/getpaystatus", PayUtils.this);
					resultTask.execute(new String[0]);
					DialogUtil.getInstance().setContext(mContext);
			        DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...").setCancelable(false);
				}
				break;}
			}
		}

	};
	
	@Override
	public void ComTaskResult(CommonBean ResultData) {
		try {
			Intent intent = new Intent();
			if(from.equalsIgnoreCase(PayUtils.FROM_ORDER_CONFIRM)){
				intent.setClass(mContext, AppointmentResultActivity.class);
				
			}else{
				intent.setClass(mContext, PayResultActivity.class);
			}
			intent.putExtra("order",order);
			intent.putExtra("from",from);
			intent.putExtra("pay_what","alipay");
			intent.putExtra("finalPay",finalPay);
			if(ResultData != null && ResultData.getCode() == 0){
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				intent.putExtra("result", ResultData.getsHttpResult());
				getPayResultCount = 3;
			}else if(ResultData != null && ResultData.getCode() != 0 ){
				if(ResultData.getCode() == 31){
					intent.putExtra("result",RESULT_LESS_MONEY);
					DialogUtil.getInstance().dissmissLoginWaittingDialog();
					getPayResultCount = 3;
				}else{
					if(getPayResultCount > 0){
						// retry the status query while attempts remain
						resultTask.cancel(true);
						Map<Object, Object> params = new HashMap<Object, Object>();
						params.put("orderid", order.getOrderId());
						resultTask = new CommanNewTask((Activity)mContext,params,"https://api.example/api/guest/pay/v34/getpaystatus", this);
						resultTask.execute(new String[0]);
						getPayResultCount --;
						return;
					}else{
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						intent.putExtra("result",RESULT_NONE);
						getPayResultCount = 3;
					}
				}
			}else{
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				intent.putExtra("result",RESULT_NONE);
		   }
			
		mContext.startActivity(intent);
		} catch (Exception e) {
			// On an exception the dialog is dismissed but no screen opens.
			DialogUtil.getInstance().dissmissLoginWaittingDialog();
			e.printStackTrace();
		}
	}
	
/**
 * For order types 2, 20 and 16, replaces the URL with a fixed endpoint chosen by pay type. Any
 * other order type, or an unlisted pay type, returns url unchanged. For example, type 20 with
 * TYPE_ALIPAY gives the Alipay URL, while type 1 with TYPE_WX gives url back. TYPE_CALLBACK yields
 * a relative path, not a full URL.
 */
public static String replaceBanjiaUrl(OrderBean orderBean,String url,int mPayWhat){
		
		String new_url = url;

		switch (orderBean.getiOrderType()) {
		case 2:
		case 20:
		case 16:
			
			switch(mPayWhat){
			case TYPE_WX:
				new_url = "https://pay.example/api/guest/old/pay/wxpayparams";
				break;
			case TYPE_ALIPAY:
				new_url = "https://pay.example/api/guest/old/pay/alipayurl";
				break;
			case TYPE_CALLBACK:
				new_url = "api/guest/old/pay/getpaystat";
				break;
			case TYPE_MEMBER:
				new_url = "https://pay.example/api/guest/old/pay/balancepay";
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
		return new_url;
	}


	public interface PayCallbackListener{
		public void paySucess();
		public void payFail();
	}

}
