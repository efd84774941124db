/*
 * Runs a payment through the server and, for WeChat and Alipay, through their SDKs, then reports
 * each outcome to the registered PayResultCallback as a PayResultBean. payMethod builds PayData
 * and request parameters from payConfig, picks the start URL by channel, and hands off to gotoPay.
 * gotoPay's network callback either reports a result directly (balance, cash-at-store, error
 * codes) or launches the WeChat request or an Alipay worker thread. PayResultBean events arrive
 * through EventBus in onEventMainThread and Alipay results through MyHandler, and both can start a
 * CommanNewTask status query answered in ComTaskResult, which may retry once after five seconds.
 * payConfig must be set before payMethod, and mContext must be an Activity for the casts.
 */
package com.fennenex.dudu.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.ralsario.http.CommonBeanInLib;
import com.fennenex.ralsario.pay.RalsarioPay;
import com.fennenex.ralsario.utils.PayData;
import com.fennenex.dudu.alipay.Result;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.ConsumeConfigBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.PayConfigBean;
import com.fennenex.dudu.bean.PayResultBean;
import com.fennenex.dudu.bean.RechargeConfigBean;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.toolbox.NetworkUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付结果处理
 */
public class CommonPayUtil implements CommanTask.ResultCallBack {
	
	/**
	 * String channel names; the TYPE_ integers below are what payMethod and gotoPay switch on.
	 */
	public static final String PAY_WX="wx";
    public static final String PAY_ALI="alipay";
    public static final String PAY_CASH="cash";
	public static final String PAY_MEMBER="member";
	public static final String RESULT_SUCCESS="success";			//成功
	public static final String RESULT_LESS_MONEY="short";			//余额不足
	public static final String RESULT_NONE="none";					//无提交信息
	public static final String RESULT_FAIL="false";					//支付失败
	
	/**
	 * Integer pay channels: payMethod switches on TYPE_MEMBER, TYPE_WX and TYPE_ALIPAY for the
	 * start URL, gotoPay treats TYPE_MEMBER and TYPE_REMAIN_CASH as direct-result channels, and
	 * TYPE_CALLBACK only selects the status-query URL in replaceBanjiaUrl.
	 */
	public static final int TYPE_MEMBER=1;
	public static final int TYPE_WX=2;
	public static final int TYPE_ALIPAY=3;
	public static final int TYPE_CASH=4;
    public static final int TYPE_REMAIN_WX = 5;
    public static final int TYPE_REMAIN_ALIPAY=6;
    public static final int TYPE_REMAIN_CASH=7;
    public static final int TYPE_CALLBACK=8;
	
	/**
	 * Set by gotoPay and copied into every PayResultBean that ComTaskResult builds.
	 */
	private int currentType=0;    //当前为支付的方式 1-会员 2-微信  3-支付宝  4-现金
	
	public static final String PAY_TAG="CommonPayUtil";
	
	/**
	 * WeChat API handle; gotoPay checks with it that the app is installed and sends the pay
	 * request through it.
	 */
	private IWXAPI api;
	
	public static final String PAY_ACTION = "com.wuba.jiazheng.pay";
	
	private Context mContext;
	private OrderBean order;
	
	//支付回调
	private PayResultCallback mCallback;
	
	/**
	 * getPayFor() of 1 requires a ConsumeConfigBean and any other value a RechargeConfigBean in
	 * payMethod, while the status queries key on getPayFor() of 2 to send morderid.
	 */
	private PayConfigBean payConfig;
	
	//支付来源
	public static final String FROM_ORDER_CONFIRM="orderConfirm";
	public static final String FROM_ORDER_PUSH="orderPush";
	public static final String FROM_ORDER_LIST="orderList";
	public static final String FROM_ORDER_DETAIL="orderDetail";
	public static final String FROM_MEMBER="member";

	/**
	 * Replaced on every status query; this object is its callback through ComTaskResult.
	 */
	private CommanNewTask resultTask;
	
	/**
	 * Milliseconds to wait before the single status-query retry in requestResult.
	 */
	private static final long DElAY_TIME = 5000;
	
	/**
	 * Message.what for the Alipay result posted from the worker thread; MyHandler matches it as
	 * the literal 100.
	 */
	public static final int REQ_PAY = 100;
	
	/**
	 * Cleared by payMethod and set on the first unrecognised failure in ComTaskResult, so the
	 * status query is retried at most once per payment.
	 */
	private boolean isReRequest;
	
	/**
	 * Receives the outcomes; result type 0 is failure and 1 success, and the other type values are
	 * passed on for the caller to interpret.
	 */
	public interface PayResultCallback{
		void payCallback(PayResultBean resultBean);
	};

	/**
	 * Leaves payConfig null until setPayConfig is called and does not register with EventBus, so
	 * onEventMainThread is not reached for this instance.
	 */
	@Deprecated
	public CommonPayUtil(Context context,OrderBean order){
		mContext=context;
		api=WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		this.handler = new MyHandler(this);
		this.order = order;
	}
	
	public CommonPayUtil(Context context,PayConfigBean config){
		init(context, config);
	}

	/**
	 * Runs no setup: mContext, api, handler and payConfig all stay null.
	 */
	public CommonPayUtil(){}
	
	public CommonPayUtil(Context context){
		init(context, null);
	}
	
	/**
	 * Registering with EventBus here routes PayResultBean events to onEventMainThread;
	 * removeCallback undoes it.
	 */
	private void init(Context context,PayConfigBean config){
		mContext=context;
		payConfig = config;
		api=WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		handler = new MyHandler(this);
		EventBus.getDefault().register(this);
	}
	
	public void setPayConfig(PayConfigBean config){
		payConfig = config;
	}
	
	public PayConfigBean getPayConfig(){
		return payConfig;
	}
	
	public void setPayCallback(PayResultCallback callback){
		mCallback=callback;
	}
	
	public PayResultCallback getmCallback() {
		return mCallback;
	}

	/**
	 * Types 2 and 0 go straight to the callback with a fixed WeChat-failure message; any other
	 * type starts a status query and shows a non-cancelable wait dialog that ComTaskResult later
	 * dismisses.
	 */
	public void onEventMainThread (PayResultBean bean) {
		if(bean.getResultType() == 2 || bean.getResultType() == 0){
			if(mCallback!=null){
				bean.setResultMsg("由于微信支付失败，此次未能成功支付。小主您可重新选择其他方式进行支付~");
				mCallback.payCallback(bean);
			}
			return;
		}
		Map<Object, Object> param = new HashMap<Object, Object>();
		// Recharge (payFor 2) is looked up by the trade number saved in gotoPay, anything else by
		// order id, which requires a ConsumeConfigBean.
		if(payConfig.getPayFor() == 2){
			param.put("morderid", payConfig.getOutTradeNo());
		}else{
			param.put("orderid", ((ConsumeConfigBean)payConfig).getOrderId());
		}
        String payCallBackUrl = "";
		// With no override URL, replaceBanjiaUrl swaps the default status URL for order types 2,
		// 16 and 20.
		if(TextUtils.isEmpty(payConfig.getPayCallbackUrl())){
			 payCallBackUrl = "https://status.example/api/guest/pay/v34/getpaystatus";
			 payCallBackUrl= replaceBanjiaUrl(payConfig.getOrderType(),payCallBackUrl,CommonPayUtil.TYPE_CALLBACK);
		}else{
			payCallBackUrl = payConfig.getPayCallbackUrl();
		}
		// The cast requires mContext to be an Activity; the answer comes back in ComTaskResult.
		resultTask = new CommanNewTask((Activity)mContext,param,payCallBackUrl,this);
		resultTask.execute();
		DialogUtil.getInstance().setContext(mContext);
		DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...").setCancelable(false);
	}
	
	
	private MyHandler handler;
	
	/**
	 * 发起支付
	 * @param url   支付action
	 * @param param 支付请求参数
	 * @param payData  支付数据
	 * @param payWhat  支付方式
	 */
	public void gotoPay(final String url, Map<Object, Object> param, final PayData payData, final int payWhat){
		// Recorded before the checks so ComTaskResult can tag later results with this channel.
		currentType = payWhat;
		// A missing WeChat app or no network only shows an alert; the callback is not called.
		if(payWhat == TYPE_WX && !api.isWXAppInstalled()){
			MyHelp.ShowAlertMsg(mContext, "支付前请安装微信");
		}else if(NetworkUtils.getNetworkState(mContext)==0){
			MyHelp.ShowAlertMsg(mContext, "没有网络连接");
		}else{
			String mposturl = url;
			// A configured start URL is used as given; otherwise order types 2, 16 and 20 get
			// alternate endpoints for the member, WeChat and Alipay channels.
			if(TextUtils.isEmpty(payConfig.getStartPayUrl())){
				mposturl= replaceBanjiaUrl(payConfig.getOrderType(),url,payWhat);
			}
			System.out.println("pay url -> "+mposturl);
			System.out.println("params -> "+param);
			DialogUtil.getInstance().setContext(mContext);
			DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
			// The city id is written into the caller's own map, which is changed in place.
			param.put("cityid", UserUtils.getInstance().getCurrentCityID());
			RalsarioPay.Paymembership(mContext, mposturl, param, payData, MyHelp.getHeader(), new RalsarioPay.PayResultCallBack() {
				@Override
				public void PayTaskResult(CommonBeanInLib result) {
					// Runs when the server answers; the wait dialog is closed before anything
					// else.
					DialogUtil.getInstance().dissmissLoginWaittingDialog();
					try {
						try {
							// A non-empty token in the response body replaces the stored user
							// token; parse failures are only printed so the result handling below
							// still runs.
							JSONObject jsono = new JSONObject(result.getsHttpResult());
							if(jsono.has("token")&& !StringUtils.isEmptyNull(jsono.getString("token")))
							UserUtils.getInstance().setToken(jsono.getString("token"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Codes -1, 36 and 170 are reported as result types 0, 6 and 5
						// respectively, whatever the channel.
						if(result !=null && result.getCode() ==  -1){
							//网络错误处理
							PayResultBean resultBean = new PayResultBean();
							resultBean.setPayType(payWhat);
							resultBean.setResultType(0);
							resultBean.setResultMsg("服务器开小差了,请稍候再试!");
							if(mCallback!=null){
								mCallback.payCallback(resultBean);
							}
						}else if(result != null && result.getCode() == 36){
							PayResultBean resultBean = new PayResultBean();
							resultBean.setPayType(payWhat);
							resultBean.setResultType(6);
							resultBean.setPayResult(result.getsHttpResult());
							if(mCallback!=null){
								mCallback.payCallback(resultBean);
							}
						}else if (result != null  && result.getCode() == 170){
							PayResultBean resultBean = new PayResultBean();
							resultBean.setPayType(payWhat);
							resultBean.setResultType(5);
							resultBean.setPayResult(result.getsHttpResult());
							if(mCallback!=null){
								mCallback.payCallback(resultBean);
							}
						}else if(payWhat == TYPE_MEMBER || payWhat == TYPE_REMAIN_CASH){ //会员支付 或者到店付
							PayResultBean resultBean = new PayResultBean();
							resultBean.setPayType(payWhat);
							if(result != null && result.getCode() == 0){
								//会员支付或 到店支付成功
								resultBean.setResultType(1);
								resultBean.setPayResult(result.getsHttpResult());
								if(mCallback!=null){
									mCallback.payCallback(resultBean);
								}
							}else if(result != null && result.getCode() != 0){
								//支付失败
								resultBean.setResultType(0);
								resultBean.setPayResult(result.getsHttpResult());
								if(mCallback!=null){
									mCallback.payCallback(resultBean);
								}
							} else{  //得不到返回
								resultBean.setResultType(4);
								if(mCallback!=null){
									mCallback.payCallback(resultBean);
								}
							}
						}else{
							// For WeChat and Alipay, code 0 means the server returned the SDK
							// parameters and any other code is reported as type 0; other channels
							// with code 0 match no case and get no callback.
							if(result != null && result.getCode() == 0){
								/*
								 *  1、获取支付参数
								 *  2、调用支付
								 */
								switch(payWhat){
									case TYPE_WX :{
										HashMap<String, String> map = new HashMap<String, String>();
										// The data is a JSON array of name/value objects,
										// flattened into a map so fields such as prepayid and sign
										// can be read by name.
										JSONArray data = (JSONArray) result.getData().nextValue();
										for(int i = 0; i < data.length(); i++){
											JSONObject json = data.getJSONObject(i);
											map.put(json.getString("name"), json.getString("value"));
										}
										//微信支付
										PayReq req = new PayReq();
										req.appId			= "YOUR_WX_APP_ID";
										req.partnerId		= map.get("partnerid");
										req.prepayId		= map.get("prepayid");
										req.nonceStr		= map.get("noncestr");
										req.timeStamp		= map.get("timestamp");
										req.packageValue	= "Sign=WXPay";
										req.sign			= map.get("sign");
										req.extData			= PAY_TAG;
										// Pay state, order id (consumption only), trade number and
										// order type are stored through WxPayUtil before the
										// request is sent.
										WxPayUtil.setPayProcess(mContext, "begin");
										if(payConfig.getPayFor() == 1){
											WxPayUtil.setPayOrderid(mContext, ((ConsumeConfigBean)payConfig).getOrderId());
										}
										WxPayUtil.setPayTradeno(mContext, map.get("out_trade_no"));
										WxPayUtil.setPayOrderType(mContext, payConfig.getOrderType());
										// 存下 商家订单号
										payConfig.setOutTradeNo(map.get("out_trade_no"));
										api.registerApp("YOUR_WX_APP_ID");
										// 在支付之前，应用需先通过registerApp注册到微信
										api.sendReq(req);
									}
									break;
									case TYPE_ALIPAY:{
										// The Alipay order string is the data field of the raw
										// response body.
										final JSONObject jsonobject =new JSONObject(result.getsHttpResult());
										final String orderInfo = jsonobject.getString("data");
										// PayTask.pay blocks, so it runs on a new thread and its
										// result string is posted to MyHandler with what set to
										// REQ_PAY.
										Thread thread = new Thread(){
								            @Override
								            public void run() {
								                // 构造PayTask 对象
								                PayTask alipay = new PayTask((Activity)mContext);
								                // 调用支付接口
							            		System.out.println(orderInfo);
								                String result = alipay.pay(orderInfo);
												Message message = new Message();
												message.what = REQ_PAY;
												message.obj = result;
												handler.sendMessage(message);
								            }
								        };
										thread.start();
									}
									break;
								}
							} else {//支付失败了
								PayResultBean resultBean = new PayResultBean();
								resultBean.setPayType(payWhat);
								resultBean.setResultType(0);
								// result can be null on this branch, so the body is read only when
								// present.
								resultBean.setPayResult(result != null ? result.getsHttpResult() : null);
								if(mCallback!=null){
									mCallback.payCallback(resultBean);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	
	public void payMethod()
		 throws Exception {
		// Resets the one-retry flag for this new payment.
		isReRequest = false;
		PayData payParam = new PayData();
		payParam.setPayFor(payConfig.getPayFor());   //支付归属  1-消费支付  其他-充值
		payParam.setPay_allmoney(payConfig.getPayAllMoney());
		payParam.setPay_soure(payConfig.getSource());
		payParam.setUserID(UserUtils.getInstance().getUserid());
		payParam.setUserPhone(UserUtils.getInstance().getUserPhone());
		payParam.setPay_type(payConfig.getPayType());
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("pay_for", payConfig.getPayFor()+"");
		param.put("uid", UserUtils.getInstance().getUserid());
		// Consumption payments carry the order id, per-channel amounts, optional cards info, bill
		// id and update time.
		if(payConfig.getPayFor() == 1){
			ConsumeConfigBean consumeConfig = (ConsumeConfigBean) payConfig;
			payParam.setOrderID(consumeConfig.getOrderId());
			payParam.setOrderTime(consumeConfig.getOrderCreateTime());
			payParam.setPay_cash(consumeConfig.getPayCash());
			payParam.setPay_coupon(consumeConfig.getPayCoupon());
			payParam.setPay_members(consumeConfig.getPayMembers());
			payParam.setPay_zfb(consumeConfig.getPayAli());
			payParam.setPay_wx(consumeConfig.getPayWx());
			param.put("orderid", consumeConfig.getOrderId());
			if(!TextUtils.isEmpty(consumeConfig.getCardsInfo())){
				param.put("cardsinfo", consumeConfig.getCardsInfo());
			}
			if(!StringUtils.isEmptyNull(consumeConfig.getBillId())){
				param.put("billid", consumeConfig.getBillId());
			}
			if(!StringUtils.isEmpty(consumeConfig.getLastUpdateTime()))
			param.put("billLastUpdateTime", consumeConfig.getLastUpdateTime());
			param.put("periodicCut", consumeConfig.getPeriodicCut());
		}else{
			// Any payFor other than 1 is handled as a recharge, and the cast requires a
			// RechargeConfigBean.
			RechargeConfigBean rechargeConfig = (RechargeConfigBean) payConfig;
			payParam.setPay_allmoney(payConfig.getPayAllMoney());
			payParam.setPay_zfb(payConfig.getPayAli());
			payParam.setPay_wx(payConfig.getPayWx());
			param.put("batchid", rechargeConfig.getBatchId());	//批次号
			param.put("isused", rechargeConfig.isUsed());		//是否转赠
			if(!TextUtils.isEmpty(rechargeConfig.getPhone()))
			param.put("tj_phone", rechargeConfig.getPhone());						//转赠给谁
			param.put("exchangeEffectDate", rechargeConfig.getExchangeEffectDate());
			param.put("exchangeDisableDate", rechargeConfig.getExchangeDisableDate());
		}
		String mposturl = "";
		// Only the member, WeChat and Alipay channels have a default start URL; other channels
		// keep an empty string unless the config supplies one.
		switch(payConfig.getPayChannel()){
			case TYPE_MEMBER : {
				mposturl = "https://pay.example/api/guest/pay/balancepay";
			}
			break;
			case TYPE_WX : {
				mposturl = "https://pay.example/api/guest/pay/wxpayparams";
			}
			break;
			case TYPE_ALIPAY : {
				mposturl = "https://pay.example/api/guest/pay/alipayurl";
			}
			break;
		}
		// A configured start URL overrides the default, and gotoPay then skips the
		// replaceBanjiaUrl swap as well.
		if(!(TextUtils.isEmpty(payConfig.getStartPayUrl()))){
			mposturl=payConfig.getStartPayUrl();
		}
		gotoPay(mposturl, param, payParam, payConfig.getPayChannel());
	
	}

	/**
	 * After this, later results reach no callback and the object no longer receives EventBus
	 * events.
	 */
	public void removeCallback(){
		EventBus.getDefault().unregister(this);
		if(mCallback != null){
			mCallback = null;
		}
		mContext = null;
	}
	
	@Override
	public void ComTaskResult(CommonBean result) {
		// A null result means the status query got no answer: the dialog closes and type 4 is
		// reported.
		if(result == null){
			DialogUtil.getInstance().dissmissLoginWaittingDialog();
			PayResultBean resultBean = new PayResultBean();
			resultBean.setPayType(currentType);
			resultBean.setResultType(4);
			if(mCallback!=null){
				mCallback.payCallback(resultBean);
			}
		}else{
			// Code 0 gives type 1; codes 31, 171 and 172 give type 3; code 36 gives type 6.
			if(result.getCode() == 0){
				PayResultBean resultBean = new PayResultBean();
				resultBean.setPayResult(result.getsHttpResult());
				resultBean.setPayType(currentType);
				resultBean.setResultType(1);
				if(mCallback!=null){
					mCallback.payCallback(resultBean);
				}
			}else if (result.getCode() == 31||result.getCode()==171 || result.getCode() ==172) {
				PayResultBean resultBean = new PayResultBean();
				resultBean.setPayResult(result.getsHttpResult());
				resultBean.setPayType(currentType);
				resultBean.setResultType(3);
				if(mCallback!=null){
					mCallback.payCallback(resultBean);
				}

			}else if (result.getCode() == 36){
				PayResultBean resultBean = new PayResultBean();
				resultBean.setPayType(currentType);
				resultBean.setResultType(6);
				resultBean.setPayResult(result.getsHttpResult());
				if(mCallback!=null){
					mCallback.payCallback(resultBean);
				}
			}else {
				// 首次失败时延时再查询一次
				if(!isReRequest){
					requestResult();
					isReRequest = true;
					return;
				}
				PayResultBean resultBean = new PayResultBean();
				resultBean.setPayType(currentType);
				resultBean.setPayResult(result.getsHttpResult());
				resultBean.setResultType(0);
				if(mCallback!=null){
					mCallback.payCallback(resultBean);
				}
			}
			// Reached on every non-null path except the first-retry branch, which returns early.
			DialogUtil.getInstance().dissmissLoginWaittingDialog();
		}
	}
	/**
	 * Builds the same status query as onEventMainThread, but executes it after DElAY_TIME on a
	 * Handler bound to the calling thread's looper.
	 */
	private void requestResult(){
		Map<Object, Object> param = new HashMap<Object, Object>();
		if(payConfig.getPayFor() == 2){
			param.put("morderid", payConfig.getOutTradeNo());
		}else{
			param.put("orderid", ((ConsumeConfigBean)payConfig).getOrderId());
		}
		String payCallBackUrl = "";
		if(TextUtils.isEmpty(payConfig.getPayCallbackUrl())){
			payCallBackUrl = "https://status.example/api/guest/pay/v34/getpaystatus";
			 payCallBackUrl= replaceBanjiaUrl(payConfig.getOrderType(),payCallBackUrl,CommonPayUtil.TYPE_CALLBACK);
		}else{
			payCallBackUrl = payConfig.getPayCallbackUrl();
		}
		resultTask = new CommanNewTask((Activity)mContext,param,payCallBackUrl,this);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				resultTask.execute();
			}
		}, DElAY_TIME);
	}
	
	/**
	 * Holds the util through a WeakReference so a pending Alipay message does not keep it
	 * reachable; if it has been collected the message is ignored.
	 */
	private static class MyHandler extends Handler{
		private final WeakReference<CommonPayUtil> commonPayUtil;
		
		public MyHandler(CommonPayUtil base){
			commonPayUtil = new WeakReference<CommonPayUtil>(base);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:{
				CommonPayUtil base = commonPayUtil.get();
				if(base != null){
					Result res =new Result((String)msg.obj);
					// Status 9000 starts a status query; for recharge the trade number is taken
					// from the Alipay result and also saved in payConfig so a retry in
					// requestResult uses it.
					if(res.getStatus()==9000){
						// 支付宝支付成功后查询支付结果
						Map<Object, Object> param = new HashMap<Object, Object>();
						if(base.payConfig.getPayFor() == 2){
							param.put("morderid", res.getOrderID());
							base.payConfig.setOutTradeNo(res.getOrderID());
						}else{
							param.put("orderid", ((ConsumeConfigBean)base.payConfig).getOrderId());
						}
						String payCallBackUrl = "";
						if(TextUtils.isEmpty(base.payConfig.getPayCallbackUrl())){
							payCallBackUrl = "https://status.example/api/guest/pay/v34/getpaystatus";
							payCallBackUrl= replaceBanjiaUrl(base.payConfig.getOrderType(),payCallBackUrl,CommonPayUtil.TYPE_CALLBACK);
						}else{
							payCallBackUrl = base.payConfig.getPayCallbackUrl();
						}
						base.resultTask = new CommanNewTask((Activity)base.mContext,param,payCallBackUrl,base);
						base.resultTask.execute();
						DialogUtil.getInstance().setContext(base.mContext);
						DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...").setCancelable(false);
					}else if(res.getStatus() == 6001){
						PayResultBean resultBean = new PayResultBean();
						resultBean.setResultType(2);
						if(base.mCallback!=null){
							base.mCallback.payCallback(resultBean);
						}
					}else{
						PayResultBean resultBean = new PayResultBean();
						resultBean.setPayType(base.TYPE_ALIPAY);
						resultBean.setResultType(0);
						resultBean.setResultMsg("由于支付宝支付失败，此次未能成功支付。小主您可重新选择其他方式进行支付~");
						if(base.mCallback!=null){
							base.mCallback.payCallback(resultBean);
						}
					}
					
				}
			}
			break;

			default:
				break;
			}
		}
	}

	/**
	 * Returns url unchanged unless orderType is 2, 16 or 20; then the WeChat, Alipay, member and
	 * callback types map to alternate endpoints. Example: orderType 16 with TYPE_CASH returns the
	 * given url, while TYPE_CALLBACK returns a relative path instead of a full URL.
	 */
	public static String replaceBanjiaUrl(int orderType,String url,int type){
		//默认是家政
		String currentUrl = url;
		if(orderType == 2
				|| orderType == 20
				|| orderType == 16){
			//办家订单 返回办家url
			switch (type) {
				case CommonPayUtil.TYPE_WX: {
					currentUrl = "https://pay.example/api/guest/old/pay/wxpayparams";
				}
				break;
				case CommonPayUtil.TYPE_ALIPAY: {
					currentUrl = "https://pay.example/api/guest/old/pay/alipayurl";
				}
				break;
				case CommonPayUtil.TYPE_MEMBER: {

					currentUrl = "https://pay.example/api/guest/old/pay/balancepay";
				}
				break;
				case CommonPayUtil.TYPE_CALLBACK: {

					currentUrl = "api/guest/old/pay/getpaystat";
				}
				break;
			}
		}
		return currentUrl;
	}
}
